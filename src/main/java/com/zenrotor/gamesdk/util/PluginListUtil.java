/*
 * Fetches the plugin list from the server with a blocking form POST whose fields are the common
 * phone-info parameters. The endpoint comes from a stored preference if one is set, otherwise from
 * a built-in base plus the API path. A successful JSON reply is parsed with Gson and its data.list
 * is returned.
 */
package com.zenrotor.gamesdk.util;

import android.text.TextUtils;

import com.zenrotor.gamesdk.http.HttpClientUtils;
import com.zenrotor.gamesdk.model.SdkPluginInfo;
import com.zenrotor.gamesdk.model.SdkPluginInfoResult;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

        // The call blocks the calling thread until a response or an error arrives. Every failure
        // path returns null rather than throwing: a non-2xx status, an empty body, a missing data
        // or list, or any exception.
        OkHttpClient okHttpClient = HttpClientUtils.getInstance().getHttpClient();

        FormBody.Builder formBody = new FormBody.Builder();
        if (!phoneInfoMap.isEmpty()) {
            for (Map.Entry<String, String> entry : phoneInfoMap.entrySet()) {
                // Entries come from a TreeMap, so form fields are posted in key order.
                formBody.add(entry.getKey(), entry.getValue());
            }
        }



        // A non-empty value saved under this preference overrides the built-in endpoint.
        String url = SPUtils.getInstance(SP_PLUGIN_UPDATE_API).getString(KEY_PLUGIN_UPDATE_API);
        Logger.d("sp plugin update url", url);
        if (TextUtils.isEmpty(url)) {
            url = "https://sdk.example/" + UPDATE_API;
        }

        Request request = new Request.Builder().post(formBody.build()).url(url).build();
        Call newCall = okHttpClient.newCall(request);
        Response response = null;
        try {
            response = newCall.execute();

            //获取返回
            if (!response.isSuccessful()) {
                Logger.e("plugin get fail code=" + response.code());
                // The error body is read only so that it can be logged.
                Logger.e("plugin get fail body=" + response.body().string());
                return null;
            }
            String body = response.body().string();
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            SdkPluginInfoResult pluginInfoResult = new Gson().fromJson(body, SdkPluginInfoResult.class);
            Logger.d("plugin json", pluginInfoResult.toString());
            if (pluginInfoResult.data == null || pluginInfoResult.data.list == null) return null;
            return pluginInfoResult.data.list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
