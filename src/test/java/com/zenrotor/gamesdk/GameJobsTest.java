/*
 * Robolectric tests that start the SDK as a game would, then drive each public call through
 * InnerSdkManager. They check the answers recorded by the Sdk helper and the log of the test
 * plugin. Most tests begin with Sdk.initAndWait. The permission tests use initWithPermissions
 * instead, which plays the user's side of the PermissionUtils page.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;

import com.zenrotor.gamesdk.dl.PluginUtil;
import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.inner.SdkHostApi;
import com.zenrotor.gamesdk.inner.ZenroTorCore;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.gamesdk.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.Arrays;

/** The game's calls after init, each reaching the core plugin and answering the game. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private final InnerSdkManager sdkManager = InnerSdkManager.getInstance();

    /**
     * The test plugin logs the calls it receives under this tag, so tests confirm that a call
     * arrived by searching this text.
     */
    private static String pluginLog() {
        return ShadowLog.getLogsForTag("SdkCoreApi").toString();
    }

    /**
     * Init with permissions on must open PermissionActivity. The page is built from that intent,
     * its window must be fullscreen (set by the theme callback), and every requested permission is
     * answered with result. Either way, the page must finish and init must still report success.
     */
    private void initWithPermissions(int result) {
        Sdk sdk = Sdk.init(Sdk.NO_SERVER, true);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), asked.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, asked).setup().get();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(activity.isFinishing());
        // The "init" prefix matches both initSuccess and initError, so a failed init shows up in
        // the assertion message.
        assertEquals("initSuccess 1 初始化成功", sdk.await("init"));
    }

    @Test
    public void permissionsGrantedGoOnToInit() {
        initWithPermissions(PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void permissionsDeniedGoOnToInit() {
        initWithPermissions(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void showPaySendsTheOrderAndAnswersUnpaid() {
        Sdk sdk = Sdk.initAndWait();
        CustomPayParam order = new CustomPayParam();
        order.cp_order_id = "order-7";
        order.product_price = 6.5f;
        sdkManager.showPay(order, sdk);
        // The plugin first answers unpaid, and its log must show the order serialised with its
        // cp_order_id.
        assertEquals("paymentError -1 未支付 6.5", sdk.await("payment"));
        assertTrue(pluginLog().contains("\"cp_order_id\":\"order-7\""));
        // Calls the host API the way the plugin does after a payment; the call must reach the
        // game's payment listener.
        SdkHostApi.paymentSuccess("paid", 6.5f);
        assertEquals("paymentSuccess paid 6.5", sdk.await("paymentSuccess"));
    }

    @Test
    public void setRoleNeedsARoleId() {
        Sdk sdk = Sdk.initAndWait();
        RoleInfo role = new RoleInfo();
        sdkManager.setRole(role, sdk);
        // "submit" matches both submitFail and submitSuccess. The second await uses the longer
        // prefix because await returns the newest matching event.
        assertEquals("submitFail 角色id为空", sdk.await("submit"));
        role.role_id = "r1";
        sdkManager.setRole(role, sdk);
        assertEquals("submitSuccess", sdk.await("submitSuccess"));
    }

    @Test
    public void logoutAndSwitchAccountRemoveTheFloatViewAndAnswer() {
        Sdk sdk = Sdk.initAndWait();
        sdkManager.logout();
        assertEquals("logoutSuccess 1 1 退出成功", sdk.await("logout"));
        assertTrue(pluginLog().contains("removeFloatView"));
        sdkManager.switchAccount();
        // The prefix includes type 2, so the earlier logout event (type 1) cannot satisfy this
        // wait.
        assertEquals("logoutSuccess 2 1 切换账号", sdk.await("logoutSuccess 2"));
    }

    @Test
    public void otherCallsReachThePluginWithTheirArguments() {
        Sdk sdk = Sdk.initAndWait();
        sdkManager.openUcenter();
        sdkManager.showFloatView();
        sdkManager.removeFloatView();
        sdkManager.exitGame();
        // Called on the core directly. Idling the main looper runs the work it posts, after which
        // the plugin must have logged weChatLoginResult with the activity's intent as text.
        ZenroTorCore.getInstance().shareSdkStart(sdk.activity);
        shadowOf(Looper.getMainLooper()).idle();
        for (String call : new String[]{"openUcenter", "showFloatView", "removeFloatView", "exitGame",
                "weChatLoginResult " + sdk.activity.getIntent()}) {
            assertTrue(call, pluginLog().contains(call));
        }
    }

    @Test
    public void recycleDropsPendingCallbacksAndEndsTheProcess() {
        Sdk.initAndWait();
        final boolean[] ran = {false};
        // Queued before recycle; it must never run.
        sdkManager.runMainThread(() -> ran[0] = true);
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status. All other checks are
        // allowed, so the old manager can be restored.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            sdkManager.recycle();
            // Reached only if recycle returned without exiting.
            fail("recycle returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Runs the main queue afterwards to show the queued task was dropped, not merely delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ran[0]);
        assertTrue(pluginLog().contains("removeFloatView") && pluginLog().contains("recycle"));
    }

    @Test
    public void pluginUtilLoadsTheTestPlugin() throws Exception {
        // The loader from PluginUtil.load must be able to resolve the core plugin's entry class.
        ClassLoader loader = PluginUtil.load(RuntimeEnvironment.getApplication());
        assertEquals("com.zenrotor.sdkcore.SdkCoreApi", loader.loadClass("com.zenrotor.sdkcore.SdkCoreApi").getName());
    }

    @Test
    public void launcherStartedAgainOnARunningTaskIsFinished() {
        Sdk.initAndWait();
        // After init, a launcher-intent activity that is not its task's root is finished during
        // create. A non-launcher intent is left running.
        assertTrue(start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).isFinishing());
        assertFalse(start(new Intent(Intent.ACTION_VIEW)).isFinishing());
    }

    private static Activity start(Intent intent) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, intent);
        // Task-root state is set before create(), because the finish is already expected once
        // create() returns.
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.create().get();
    }
}
