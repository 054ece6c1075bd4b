/*
 * Static log wrapper. Errors are always logged; debug messages are logged only after init finds
 * the app debuggable, and the flag stays false until init runs.
 */
package com.zenrotor.gamesdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * sdk日志：错误总是输出，调试日志只在可调试的应用里输出
 */
public class Logger {
    private static final String TAG = "ZenroTorSdk";
    private static boolean debug = false;

    public static void init(Application application) {
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
