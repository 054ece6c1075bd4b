/*
 * Stand-in for the SDK's DL plugin (type below 100), the outside program that chains the
 * other plugins. Built apart from the host into assets huosdkv8/sdkdl.apk and loaded only
 * through DexClassLoader.
 */
package com.zenrotor.dl;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import dalvik.system.DexClassLoader;

public class SdkDLApi {
    private static final String TAG = "SdkDLApi";

    /**
     * Chains the plugins of type 100 and up that the saved plugin info lists, in type order,
     * and hands their class loader to the host (hostApi.setPluginClassLoader).
     */
    public static boolean loadAllPlugin(Context context, String json, Class<?> hostApi) {
        try {
            File pluginDir = new File(context.getFilesDir().getParentFile(), "huosdkv8");
            JSONObject plugins = new JSONObject(json);
            TreeMap<Integer, String> corePlugins = new TreeMap<Integer, String>();
            for (Iterator<String> keys = plugins.keys(); keys.hasNext(); ) {
                String key = keys.next();
                int type = plugins.getJSONObject(key).getInt("type");
                if (type >= 100) {
                    corePlugins.put(type, key);
                }
            }
            ClassLoader classLoader = SdkDLApi.class.getClassLoader();
            for (Map.Entry<Integer, String> plugin : corePlugins.entrySet()) {
                File apk = new File(pluginDir, plugin.getValue());
                if (!apk.isFile()) {
                    Log.e(TAG, "missing plugin " + apk);
                    return false;
                }
                classLoader = new DexClassLoader(apk.getAbsolutePath(), new File(pluginDir, "optimized").getAbsolutePath(),
                        new File(pluginDir, "lib").getAbsolutePath(), classLoader);
            }
            hostApi.getMethod("setPluginClassLoader", ClassLoader.class).invoke(null, classLoader);
            Log.d(TAG, "loadAllPlugin " + corePlugins.values());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "loadAllPlugin failed", e);
            return false;
        }
    }
}
