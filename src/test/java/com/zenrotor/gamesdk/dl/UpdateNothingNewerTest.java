/*
 * Starts a PluginServer on a free loopback port with the folder from Sdk.serverFolder(1, 1), runs
 * init against it, and expects init success with only one dialog shown, as in InitSdkTest, where
 * no update is offered.
 */
package com.zenrotor.gamesdk.dl;

import static org.junit.Assert.assertEquals;

import com.zenrotor.gamesdk.Sdk;
import com.zenrotor.stub.server.PluginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateNothingNewerTest {

    @Test
    public void sameVersionsShowNoDialog() throws Exception {
        // Port 0 lets the system pick a free port, and listUrl builds the list address from the
        // port actually bound.
        PluginServer server = PluginServer.start(0, Sdk.serverFolder(1, 1));
        try {
            Sdk sdk = Sdk.init(server.listUrl(), false);
            assertEquals("initSuccess 1 初始化成功", sdk.await("init"));
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            // Stopping in finally frees the port and thread even when an assertion fails.
            server.stop();
        }
    }
}
