/*
 * Gathers device and app details as strings, mostly through the application context held by
 * InnerSdkManager. Most lookups that can fail, including ones blocked by a missing permission, are
 * caught and return an empty string. getDeviceId and getSpOaid check LocalApi first, and only the
 * device id is written back.
 */
package com.zenrotor.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.util.local.LocalApi;
import com.zenrotor.gamesdk.util.oaid.ObtainOaidLmpl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息，设备或权限不给时返回空串
 */
public class HuoPhoneUtil {

    /**
     * Getters that take no context use this when they need one.
     */
    private static Context appContext() {
        return InnerSdkManager.getInstance().getAppContext();
    }

    /**
     * 设备id保存在LocalApi里，第一次取时用ANDROID_ID，没有时生成一个
     */
    public static String getDeviceId(Context context) {
        String deviceId = LocalApi.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getOriginalDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            LocalApi.getInstance().setDeviceId(deviceId);
        }
        return deviceId;
    }

    public static String getOriginalDeviceId() {
        String androidId = Settings.Secure.getString(appContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, which makes getDeviceId fall through to the
        // UUID.
        return androidId == null ? "" : androidId;
    }

    public static String getLocalMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a null Wi-Fi service, gives an empty string.
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHostIP() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in enumeration order, so with
                    // several interfaces up, that order decides the result. A device with only
                    // IPv6 gets an empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getHostIP fail:" + e);
        }
        return "";
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getResolution() {
        DisplayMetrics metrics = appContext().getResources().getDisplayMetrics();
        // Width comes first and follows the current orientation, for example 1080x2340 in
        // portrait.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Returns a type name such as WIFI or MOBILE, or an empty string when there is no
            // active network.
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            TelephonyManager manager = (TelephonyManager) appContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getSubscriberId throws SecurityException, which
            // the catch below absorbs.
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserUa(Activity activity) {
        try {
            return WebSettings.getDefaultUserAgent(activity);
        } catch (Exception e) {
            // Used when WebView cannot supply a user agent; the result is empty if http.agent is
            // unset.
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * 先读保存的OAID，没有时向OAID服务查询
     */
    public static String getSpOaid() {
        String oaid = LocalApi.getInstance().getOaid();
        if (TextUtils.isEmpty(oaid)) {
            // The queried OAID is not saved to LocalApi, so every call without a stored value
            // queries again.
            oaid = new ObtainOaidLmpl().getOaid(appContext());
        }
        return oaid;
    }

    public static String getGameVersion() {
        try {
            // versionName comes from the manifest and can be null when none is declared.
            return appContext().getPackageManager().getPackageInfo(appContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
