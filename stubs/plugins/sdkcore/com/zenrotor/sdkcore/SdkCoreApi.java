/*
 * Stand-in for the SDK's core plugin (type 100 and up), the outside sign-in and billing
 * service. Built apart from the host into assets huosdkv8/sdkcore.apk, loaded only through
 * DexClassLoader. It logs each call with its arguments (tag "SdkCoreApi") and answers through
 * the host class: logins for accounts that it makes, and every payment unpaid.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.UUID;

public class SdkCoreApi {
    private static final String TAG = "SdkCoreApi";
    private static final int LOGOUT = 1;
    private static final int SWITCH_ACCOUNT = 2;
    private static Class<?> hostApi;

    private static void log(String call) {
        Log.d(TAG, call);
    }

    private static void answer(String name, Object... args) {
        try {
            for (Method method : hostApi.getMethods()) {
                if (method.getName().equals(name)) {
                    method.invoke(null, args);
                    return;
                }
            }
            Log.e(TAG, "host has no " + name);
        } catch (Exception e) {
            Log.e(TAG, "answer " + name + " failed", e);
        }
    }

    public static void init(Context context, Class<?> host) {
        log("init " + context.getClass().getName() + " " + host.getName());
        hostApi = host;
        answer("onInitSuccess", "1", "初始化成功");
    }

    public static void setFloatInitXY(int x, int y) {
        log("setFloatInitXY " + x + " " + y);
    }

    public static void showLogin(Context context, boolean isShowQuickLogin) {
        log("showLogin " + isShowQuickLogin);
        try {
            JSONObject login = new JSONObject();
            login.put("mem_id", "guest" + Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000));
            login.put("user_token", UUID.randomUUID().toString());
            answer("loginSuccess", login.toString());
        } catch (Exception e) {
            answer("loginError", -1, "登录失败");
        }
    }

    public static void openUcenter() {
        log("openUcenter");
    }

    public static void logout() {
        log("logout");
        answer("logoutSuccess", LOGOUT, "1", "退出成功");
    }

    public static void switchAccount() {
        log("switchAccount");
        answer("logoutSuccess", SWITCH_ACCOUNT, "1", "切换账号");
    }

    public static void showFloatView() {
        log("showFloatView");
    }

    public static void removeFloatView() {
        log("removeFloatView");
    }

    public static void exitGame() {
        log("exitGame");
    }

    /**
     * There is no billing here: every order answers unpaid, with its amount.
     */
    public static void showPay(Activity activity, String order) {
        log("showPay " + order);
        float amount = 0;
        try {
            amount = (float) new JSONObject(order).optDouble("product_price", 0);
        } catch (Exception e) {
            Log.e(TAG, "bad order", e);
        }
        answer("paymentError", -1, "未支付", amount);
    }

    public static void setRole(String role) {
        log("setRole " + role);
        String roleId = "";
        try {
            roleId = new JSONObject(role).optString("role_id", "");
        } catch (Exception e) {
            Log.e(TAG, "bad role", e);
        }
        if (roleId.length() > 0) {
            answer("submitSuccess");
        } else {
            answer("submitFail", "角色id为空");
        }
    }

    public static void recycle() {
        log("recycle");
    }

    public static void weChatLoginResult(Intent intent) {
        log("weChatLoginResult " + intent);
    }
}
