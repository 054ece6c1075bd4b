/*
 * Serves sdkcore at version 2 so the SDK offers an update, then swaps the served file after the
 * list was read and accepts the update. Since the download no longer matches, the test expects a
 * failure toast and init still succeeding. The installed sdkcore file and its saved version 1 must
 * stay untouched.
 */
package com.zenrotor.gamesdk.dl;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.zenrotor.gamesdk.Sdk;
import com.zenrotor.gamesdk.util.FileUtils;
import com.zenrotor.stub.server.PluginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateMd5MismatchTest {

    @Test
    public void aFileThatDoesNotMatchItsMd5KeepsTheOldPlugin() throws Exception {
        // sdkdl stays at version 1, and sdkcore is offered as version 2 with bytes that differ
        // from the assets copy.
        File folder = Sdk.serverFolder(1, 2);
        PluginServer server = PluginServer.start(0, folder);
        try {
            Sdk sdk = Sdk.init(server.listUrl(), false);
            // Waits until the update dialog shows a button to accept with.
            Sdk.loopUntil(() -> Sdk.inUpdateDialog(Button.class) != null);
            // Takes the md5 of the installed file before the update, to compare afterwards.
            String installed = FileUtils.getFileMD5ToString(new File(sdk.pluginDir(), "sdkcore.apk"));
            // the server now serves another file than the one its list gave the md5 of
            Files.write(new File(folder, "sdkcore.apk").toPath(), "changed".getBytes());
            // Accepts the update, which starts the download of the swapped file.
            Sdk.inUpdateDialog(Button.class).performClick();

            assertEquals("initSuccess 1 初始化成功", sdk.await("init"));
            assertEquals("更新失败，下次更新", ShadowToast.getTextOfLatestToast());
            assertEquals(installed, FileUtils.getFileMD5ToString(new File(sdk.pluginDir(), "sdkcore.apk")));
            assertEquals(1, SdkPluginInfoManager.getLocalSdkPluginInfo().get("sdkcore.apk").getVersion());
        } finally {
            server.stop();
        }
    }
}
