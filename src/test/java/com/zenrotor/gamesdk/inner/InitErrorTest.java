/*
 * Plants a core plugin file that cannot load and checks that init reports one error event instead
 * of success. The plugin info saved in preferences gives it version 9, which keeps the planted
 * file in place.
 */
package com.zenrotor.gamesdk.inner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.zenrotor.gamesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InitErrorTest {

    @Test
    public void aCorePluginThatCannotBeLoadedAnswersInitError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the same plugin folder that InitSdkTest checks: huosdkv8 beside the files
        // directory.
        File pluginDir = new File(app.getFilesDir().getParentFile(), "huosdkv8");
        pluginDir.mkdirs();
        // Plain text under the core plugin's file name, so chaining finds the file but loading it
        // fails.
        Files.write(new File(pluginDir, "sdkcore.apk").toPath(), "not a plugin".getBytes());
        // saved newer than the assets' one, so it is not extracted again
        app.getSharedPreferences("sp_plugin_info", Context.MODE_PRIVATE).edit().putString("key_plugin_info",
                "{\"sdkcore.apk\":{\"code\":\"sdkcore\",\"version\":9,\"type\":100}}").commit();
        // With NO_SERVER no update list is fetched, so only the planted files take part.
        Sdk sdk = Sdk.init(Sdk.NO_SERVER, false);
        sdk.await("init");
        // The whole event list is compared, so an initSuccess event or any second event would fail
        // the test.
        assertEquals("[initError -1 插件加载失败,请重新打开应用]", sdk.events.toString());
    }
}
