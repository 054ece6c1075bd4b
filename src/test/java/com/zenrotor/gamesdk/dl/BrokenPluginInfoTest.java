/*
 * Stores unparseable plugin info under the SDK's saved key before init. After init, the local
 * plugin info must hold exactly the two plugins from assets, sdkcore.apk and sdkdl.apk.
 */
package com.zenrotor.gamesdk.dl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenrotor.gamesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BrokenPluginInfoTest {

    @Test
    public void brokenSavedInfoCountsAsNoneAndTheAssetsPluginsComeBack() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_plugin_info", Context.MODE_PRIVATE).edit()
                .putString("key_plugin_info", "{\"zeta.apk\":{\"code\":").commit();
        Sdk.initAndWait();
        // The TreeSet sorts the names, so the map's own order does not matter.
        assertEquals("[sdkcore.apk, sdkdl.apk]", new TreeSet<>(SdkPluginInfoManager.getLocalSdkPluginInfo().keySet()).toString());
    }
}
