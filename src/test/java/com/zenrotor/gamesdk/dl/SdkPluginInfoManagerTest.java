/*
 * Saves info for two extra plugins before init, then checks getPreClassSdks and the assets info
 * parsed for sdkcore.
 */
package com.zenrotor.gamesdk.dl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenrotor.gamesdk.Sdk;
import com.zenrotor.gamesdk.model.SdkPluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPluginInfoManagerTest {

    @Test
    public void savedAndAssetsInfoParseAndPreClassPluginsKeepTypeOrder() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_plugin_info", Context.MODE_PRIVATE).edit()
                .putString("key_plugin_info", "{\"zeta.apk\":{\"code\":\"zeta\",\"version\":1,\"type\":60},"
                        + "\"alpha.apk\":{\"code\":\"alpha\",\"version\":1,\"type\":5}}").commit();
        Sdk.initAndWait();
        // The map is keyed by type and prints in ascending order 1, 5, 60, even though zeta was
        // saved before alpha. sdkdl (type 1) comes from assets, and sdkcore (type 100) is not in
        // it.
        assertEquals("{1=sdkdl.apk, 5=alpha.apk, 60=zeta.apk}", SdkPluginInfoManager.getPreClassSdks().toString());
        SdkPluginInfo core = SdkPluginInfoManager.getAssetsSdkPluginInfo().get("sdkcore.apk");
        // The assets copy of sdkcore is version 1 with type 100.
        assertEquals("sdkcore 1 100", core.getCode() + " " + core.getVersion() + " " + core.getType());
    }
}
