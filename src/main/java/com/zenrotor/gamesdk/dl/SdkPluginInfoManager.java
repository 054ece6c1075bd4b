/*
 * Supplies plugin records as maps from file name to SdkPluginInfo from three sources. These are
 * the plugin.json list in assets, the server list, and the last saved local state in shared
 * preferences, all parsed with Gson. The local map is cached in a static field after the first
 * successful read or save. saveSdkPluginInfo replaces that cache and persists it, and
 * PluginUpdater relies on this as it records each installed plugin.
 */
package com.zenrotor.gamesdk.dl;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.model.SdkPluginInfo;
import com.zenrotor.gamesdk.util.FileIOUtils;
import com.zenrotor.gamesdk.util.Logger;
import com.zenrotor.gamesdk.util.PluginListUtil;
import com.zenrotor.gamesdk.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SdkPluginInfoManager {
    public static final String PLUGIN_FILE_SUFFIX = ".apk";

    /**
     * Folder name shared by the assets path, the download cache and the plugin folder.
     */
    public static final String HUOSDKV_8 = "huosdkv8";
    public static final String HUOSDKV8_PLUGIN_JSON = HUOSDKV_8 + "/" + "plugin.json";

    private static final String SP_PLUGIN_INFO = "sp_plugin_info";
    private static final String KEY_PLUGIN_INFO = "key_plugin_info";

    /**
     * Stays null while nothing is stored, so each read then returns a fresh empty map until the
     * first save.
     */
    private static Map<String, SdkPluginInfo> sdkPluginInfoMap = null;

    /**
     * Keys are code plus ".apk", e.g. code "pay" gives "pay.apk"; a repeated code keeps the last
     * record, and a null list gives null.
     */
    public static Map<String, SdkPluginInfo> transformPluginListToMap(List<SdkPluginInfo> pluginList) {
        if (pluginList == null) {
            Logger.e("pluginList is null,not transform map!");
            return null;
        } else {
            Map<String, SdkPluginInfo> map = new HashMap<String, SdkPluginInfo>();
            for (SdkPluginInfo sdkPluginInfo : pluginList) {
                map.put(sdkPluginInfo.getCode() + PLUGIN_FILE_SUFFIX, sdkPluginInfo);
            }
            return map;
        }
    }


    /**
     * Returns null when the asset is missing or the JSON is malformed; keys are taken from the
     * JSON as written.
     */
    public static Map<String, SdkPluginInfo> getAssetsSdkPluginInfo() {
        Map<String, SdkPluginInfo> map = null;
        AssetManager assetManager = InnerSdkManager.getInstance().getAppContext().getAssets();
        try {
            String data = FileIOUtils.readFile2String(assetManager.open(HUOSDKV8_PLUGIN_JSON), "utf-8");
            Logger.d("assets plugin data=" + data);
            try {
                map = new Gson().fromJson(data, new TypeToken<Map<String, SdkPluginInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }

    public static String getLocalSdkPluginInfoJSON() {
        return SPUtils.getInstance(SP_PLUGIN_INFO).getString(KEY_PLUGIN_INFO);
    }

    /**
     * Maps each type below 100 to its plugin key in ascending order, e.g. types 5, 2 and 150 give
     * {2, 5}; a repeated type keeps the last key met.
     */
    public static TreeMap<Integer, String> getPreClassSdks() {
        TreeMap<Integer, String> preClassSdks = new TreeMap<>();
        Map<String, SdkPluginInfo> map = getLocalSdkPluginInfo();
        for (String key : map.keySet()) {
            if (map.get(key).getType() < 100) {
                preClassSdks.put(map.get(key).getType(), key);
            }
        }
        return preClassSdks;
    }

    public static Map<String, SdkPluginInfo> getLocalSdkPluginInfo() {
        if (sdkPluginInfoMap != null) {
            return sdkPluginInfoMap;
        }
        String data = SPUtils.getInstance(SP_PLUGIN_INFO).getString(KEY_PLUGIN_INFO);
        if (TextUtils.isEmpty(data)) {
            //没有保存过插件信息时返回空表
            return new HashMap<String, SdkPluginInfo>(10);
        }
        try {
            // Malformed stored JSON is replaced by an empty map, which is then cached.
            sdkPluginInfoMap = new Gson().fromJson(data, new TypeToken<Map<String, SdkPluginInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            sdkPluginInfoMap = new HashMap<String, SdkPluginInfo>(10);
        }
        return sdkPluginInfoMap;
    }

    public static Map<String, SdkPluginInfo> getNetSdkPluginInfo() {
        return transformPluginListToMap(PluginListUtil.getPlugin());
    }

    public static void saveSdkPluginInfo(Map<String, SdkPluginInfo> map) {
        // Keeps a reference to the caller's map rather than a copy, so later puts on that map also
        // change what getLocalSdkPluginInfo returns.
        sdkPluginInfoMap = map;
        SPUtils.getInstance(SP_PLUGIN_INFO).put(KEY_PLUGIN_INFO, new Gson().toJson(map), true);
        Logger.e("保存后的：" + SPUtils.getInstance(SP_PLUGIN_INFO).getString(KEY_PLUGIN_INFO));
    }

}
