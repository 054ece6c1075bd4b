package com.zenrotor.gamesdk.util;

import android.text.TextUtils;

import com.zenrotor.a.ab;
import com.zenrotor.a.ad;
import com.zenrotor.a.e;
import com.zenrotor.a.r;
import com.zenrotor.a.y;
import com.zenrotor.gamesdk.http.HttpClientUtils;
import com.zenrotor.gamesdk.model.SdkPluginInfo;
import com.zenrotor.gamesdk.model.SdkPluginInfoResult;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class PluginListUtil {
    /**
     * 插件更新接口
     */
    private static final String UPDATE_API = "v9/app/getPluginList";
    //临时url sp name
    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";

    /**
     * 获取所有插件list
     */
    public static List<SdkPluginInfo> getPlugin() {


        //处理初始化静态参数
        Map<String, String> phoneInfoMap = PhoneInfoMap.getInstance().getPhoneInfo();

        y okHttpClient = HttpClientUtils.getInstance().getHttpClient();

        r.a_2 formBody;
        formBody = new r.a_2();
        if (!phoneInfoMap.isEmpty()) {
            for (Map.Entry<String, String> entry : phoneInfoMap.entrySet()) {
                formBody.a(entry.getKey(), entry.getValue());
            }
        }



        // A URL stored under this preference replaces the built-in endpoint. An empty or absent
        // value falls back to the default below.
        String url = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
        Logger.d("sp plugin update url", url);
        if (android.text.TextUtils.isEmpty(url)) {
            url = "https://sdk.example/" + UPDATE_API;
        }

        ab request = new ab.a_2().a(formBody.a()).a(url).d();
        e newCall = okHttpClient.a(request);
        ad response = null;
        try {
            response = newCall.b();

            //获取返回
            if (!response.d()) {
                Logger.e("plugin get fail code=" + response.c());
                // The body is read here only for the log, then null is returned.
                Logger.e("plugin get fail body=" + response.h().g());
                return null;
            }
            String body = response.h().g();
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            // Malformed JSON throws and is caught below.
            SdkPluginInfoResult sdkPluginInfo = new Gson().fromJson(body, SdkPluginInfoResult.class);
            Logger.d("plugin json", sdkPluginInfo.toString());
            if (sdkPluginInfo.data == null || sdkPluginInfo.data.list == null) return null;
            List<SdkPluginInfo> pluginInfoList = sdkPluginInfo.data.list;
            return pluginInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
