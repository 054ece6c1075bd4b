/*
 * Runs init with no plugin server and checks the whole start-up path. A loading dialog must show
 * during init and close once success is answered. Both plugin files must be present in the
 * huosdkv8 folder, and float coordinates set before init must reach the core plugin, as
 * SdkCoreApi's log shows.
 */
package com.zenrotor.gamesdk.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenrotor.gamesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {

    @Test
    public void initCopiesChainsAndLoadsThePluginsThenAnswersSuccess() {
        // Set before init, so the value must be kept and passed on once the core plugin is loaded;
        // SdkCoreApi.setFloatInitXY logs it as setFloatInitXY 12 34.
        InnerSdkManager.getInstance().setFloatInitXY(12, 34);
        Sdk sdk = Sdk.init(Sdk.NO_SERVER, false);
        // The loading dialog is fetched as soon as one appears, so that the test can later check
        // that init success has closed it.
        Sdk.loopUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        assertEquals("initSuccess 1 初始化成功", sdk.await("init"));
        assertFalse(loading.isShowing());
        // This one dialog is the loading dialog fetched above.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // no plugin server answered: no update
        File pluginDir = new File(sdk.activity.getFilesDir().getParentFile(), "huosdkv8");
        assertTrue(new File(pluginDir, "sdkdl.apk").isFile());
        assertTrue(new File(pluginDir, "sdkcore.apk").isFile());
        assertTrue(ShadowLog.getLogsForTag("SdkCoreApi").toString().contains("setFloatInitXY 12 34"));
    }
}
