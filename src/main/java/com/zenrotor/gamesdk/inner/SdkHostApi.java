/*
 * Static entry points that plugin code reaches by reflection. Each callback is passed unchanged to
 * the InnerSdkManager singleton, with two exceptions: the class loader goes to
 * DLHostLinkPluginManager, and login data arrives as JSON that is turned into a LogincallBack
 * first.
 */
package com.zenrotor.gamesdk.inner;

import com.google.gson.Gson;
import com.zenrotor.gamesdk.dl.DLHostLinkPluginManager;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.gamesdk.util.Logger;

/**
 * 交给插件的宿主类（init、loadAllPlugin的参数）。插件通过反射调用这里的静态方法，
 * 参数只用Java和JSON类型，插件看不到宿主的model类
 */
@NotProguard
public class SdkHostApi {

    /**
     * DL插件串联好插件后把类加载器交回宿主
     */
    public static void setPluginClassLoader(ClassLoader classLoader) {
        // Logged at error level, so the message appears even when Logger's debug output is off.
        Logger.e("setPluginClassLoader " + classLoader);
        DLHostLinkPluginManager.getInstance().setPluginClassLoader(classLoader);
    }

    public static void onInitSuccess(String code, String msg) {
        InnerSdkManager.getInstance().onInitSuccess(code, msg);
    }

    public static void onInitError(String code, String msg) {
        InnerSdkManager.getInstance().onInitError(code, msg);
    }

    /**
     * @param loginJson LogincallBack的JSON
     */
    public static void loginSuccess(String loginJson) {
        // Gson fills mem_id and user_token by matching JSON keys to field names and ignores keys
        // it does not know. A null string yields a null object, which is passed on as is.
        InnerSdkManager.getInstance().loginSuccess(new Gson().fromJson(loginJson, LogincallBack.class));
    }

    public static void loginError(int code, String msg) {
        InnerSdkManager.getInstance().loginError(code, msg);
    }

    public static void paymentSuccess(String msg, float amount) {
        InnerSdkManager.getInstance().paymentSuccess(msg, amount);
    }

    public static void paymentError(int code, String msg, float amount) {
        InnerSdkManager.getInstance().paymentError(code, msg, amount);
    }

    public static void submitSuccess() {
        InnerSdkManager.getInstance().submitSuccess();
    }

    public static void submitFail(String msg) {
        InnerSdkManager.getInstance().submitFail(msg);
    }

    public static void logoutSuccess(int type, String code, String msg) {
        InnerSdkManager.getInstance().logoutSuccess(type, code, msg);
    }

    public static void logoutError(int type, String code, String msg) {
        InnerSdkManager.getInstance().logoutError(type, code, msg);
    }
}
