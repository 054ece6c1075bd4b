/*
 * Forwards each SDK action to the plugin class named by SDK_API, which it resolves through the
 * plugin class loader once, when the singleton is first built. Every public method passes a method
 * name and its arguments to the ReflectUtils handle, so the names and argument types must match
 * what the plugin class declares. init also hands the plugin the host's SdkHostApi class.
 */
package com.zenrotor.gamesdk.inner;

import android.app.Activity;
import android.content.Context;

import com.zenrotor.gamesdk.dl.DLHostLinkPluginManager;
import com.zenrotor.gamesdk.util.Logger;
import com.zenrotor.gamesdk.util.ReflectUtils;

/**
 * sdk核心api
 */

public class ZenroTorCore {

    /**
     * Built on the first getInstance call. By then the plugin class loader must already hold
     * SDK_API, so ZenroTorDL.load has to succeed first.
     */
    private static class SingletonHolder {
        public static final ZenroTorCore instance = new ZenroTorCore();
    }

    public static ZenroTorCore getInstance() {
        return SingletonHolder.instance;
    }

    public static final String SDK_API = "com.zenrotor.sdkcore.SdkCoreApi";

    private ReflectUtils reflect;

    private ZenroTorCore() {
        Logger.e("pluginClassloader=" + DLHostLinkPluginManager.getInstance().getPluginClassLoader());
        // The handle is made once and never replaced, so a later plugin reload does not change
        // which class these calls reach.
        reflect = ReflectUtils.reflect(SDK_API, DLHostLinkPluginManager.getInstance().getPluginClassLoader());
    }

    /**
     * sdk初始化
     *
     * @param activity
     */
    public void init(Context activity) {
        // The activity goes in as a Context, and the second argument is the SdkHostApi class
        // object, not an instance of it.
        reflect.method("init", activity, SdkHostApi.class);
    }

    public void setFloatInitXY(int x, int y) {
        reflect.method("setFloatInitXY", x, y);
    }

    public void showLogin(Context activity, boolean isShowQuickLogin) {
        reflect.method("showLogin", activity, isShowQuickLogin);
    }

    /**
     * 华币中心
     */
    public void openUcenter() {
        reflect.method("openUcenter");
    }

    /**
     * [退出]
     */
    public void logout() {
        reflect.method("logout");
    }

    /**
     * [切换账号]
     */
    public void switchAccount() {
        reflect.method("switchAccount");
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        reflect.method("showFloatView");
    }

    /**
     * 关闭浮标
     */
    public void removeFloatView() {
        reflect.method("removeFloatView");
    }

    public void exitGame() {
        reflect.method("exitGame");
    }

    /**
     * [调用华币支付]
     *
     * @param activity
     * @param message
     */
    public void showPay(Activity activity, String message) {
        reflect.method("showPay", activity, message);
    }

    /**
     * [上传角色信息]
     *
     * @param message
     */
    public void setRole(String message) {
        reflect.method("setRole", message);
    }

    public void recycle() {
        reflect.method("recycle");
    }

    /**
     * 用于第三方SDK返回回调到华币SDK的Intent通过方法传递回去
     *
     * @param activity
     */
    public void shareSdkStart(Activity activity) {
        // The plugin method called is weChatLoginResult, and the argument is the activity's
        // current intent.
        reflect.method("weChatLoginResult", activity.getIntent());
    }
}
