/*
 * Serves a folder from Sdk.serverFolder(2, 2) and follows one update to its end. The test waits
 * for the update dialog, reads its notes, and clicks its button. It then checks that init
 * succeeds, the progress bar reached 100 and the dialog closed. For both plugins it checks that
 * the local copy matches the served file by MD5 and that the saved plugin info records version 2.
 */
package com.zenrotor.gamesdk.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrotor.gamesdk.Sdk;
import com.zenrotor.gamesdk.util.FileUtils;
import com.zenrotor.stub.server.PluginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateOfferedTest {

    @Test
    public void newerPluginsAreShownDownloadedInstalledAndLoaded() throws Exception {
        File folder = Sdk.serverFolder(2, 2);
        PluginServer server = PluginServer.start(0, folder);
        try {
            Sdk sdk = Sdk.init(server.listUrl(), false);
            // The dialog can appear only after the list answer has arrived, so the test loops
            // until a Button is found in it before reading anything.
            Sdk.loopUntil(() -> Sdk.inUpdateDialog(Button.class) != null);
            String notes = Sdk.inUpdateDialog(TextView.class).getText().toString();
            // Expects two numbered lines, each a name starting with sdk followed by v2, joined by
            // a newline; for example 1、sdkdl v2.
            assertTrue(notes, notes.matches("1、sdk\\w+ v2\n2、sdk\\w+ v2"));
            // The bar is taken before the click, so its final value can still be read after the
            // dialog has closed.
            ProgressBar progress = Sdk.inUpdateDialog(ProgressBar.class);
            Sdk.inUpdateDialog(Button.class).performClick();

            assertEquals("initSuccess 1 初始化成功", sdk.await("init"));
            assertEquals(100, progress.getProgress());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            for (String apk : new String[]{"sdkdl.apk", "sdkcore.apk"}) {
                assertEquals(FileUtils.getFileMD5ToString(new File(folder, apk)),
                        FileUtils.getFileMD5ToString(new File(sdk.pluginDir(), apk)));
                assertEquals(2, SdkPluginInfoManager.getLocalSdkPluginInfo().get(apk).getVersion());
            }
            // The saved JSON must hold "version":2 at least twice, one for each plugin.
            assertTrue(SdkPluginInfoManager.getLocalSdkPluginInfoJSON().matches(".*\"version\":2.*\"version\":2.*"));
        } finally {
            server.stop();
        }
    }
}
