/*
 * Wraps a named private SharedPreferences file of the app context for string reads and writes; a
 * missing key reads as "".
 */
package com.zenrotor.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrotor.gamesdk.inner.InnerSdkManager;

/**
 * 按名字取SharedPreferences
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(InnerSdkManager.getInstance().getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value, boolean isCommit) {
        if (isCommit) {
            // commit writes before returning and apply writes in the background; the result of
            // commit is not checked.
            sp.edit().putString(key, value).commit();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }
}
