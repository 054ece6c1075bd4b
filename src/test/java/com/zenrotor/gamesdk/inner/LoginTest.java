/*
 * Checks that showLogin is refused with a toast until init has succeeded, and that afterwards it
 * reaches the core plugin and answers a login. It also checks that a login error passed to
 * SdkHostApi arrives as a loginError event with its code and message.
 */
package com.zenrotor.gamesdk.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrotor.gamesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void showLoginWaitsForInitThenAnswersTheAccount() {
        Sdk sdk = Sdk.init(Sdk.NO_SERVER, false);
        InnerSdkManager.getInstance().showLogin(true);
        // Called right after init starts, so the call must stop at this toast; the check after
        // initSuccess shows it never reached SdkCoreApi.
        assertEquals("初始化尚未完成，请稍后再试！", ShadowToast.getTextOfLatestToast());
        sdk.await("initSuccess");
        assertFalse(ShadowLog.getLogsForTag("SdkCoreApi").toString().contains("showLogin"));

        InnerSdkManager.getInstance().showLogin(true);
        // SdkCoreApi.showLogin makes mem_id "guest" plus up to six digits and a 36-character UUID
        // token, for example loginSuccess guest48213 followed by the token.
        assertTrue(sdk.await("login").matches("loginSuccess guest\\d+ [0-9a-f-]{36}"));
        assertTrue(ShadowLog.getLogsForTag("SdkCoreApi").toString().contains("showLogin true"));

        // Calls the host's answer directly, as a plugin would, with code 3.
        SdkHostApi.loginError(3, "密码错误");
        assertEquals("loginError 3 密码错误", sdk.await("loginError"));
    }
}
