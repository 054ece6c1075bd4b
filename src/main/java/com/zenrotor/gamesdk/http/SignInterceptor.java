/*
 * Adds common headers to each outgoing request and, for POST requests with a form body, rebuilds
 * the form with its fields in key order. intercept gathers the form fields into a TreeMap and
 * passes it, with the method and URL path, to getSignParamMap. It then builds the new form from
 * the returned map, taking the field values from the original form. getSignParamMap also assembles
 * a string from the encoded path and the sorted key=value pairs, using urlencode. Requests with
 * other methods or body types keep their body and only gain the headers.
 */
package com.zenrotor.gamesdk.http;

import com.zenrotor.gamesdk.inner.InnerSdkManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *   请求拦截
 */

public  class SignInterceptor implements Interceptor {
    private static final String TAG = SignInterceptor.class.getSimpleName();
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Headers are added, not set, so a header the caller already put under the same name keeps
        // its value and gains a second one.
        Headers.Builder headersBuilder = request.headers().newBuilder();
        Map<String, String> headerMap = getCommonHeaderMap();
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
                headersBuilder.add(headerEntry.getKey(),
                        null == headerEntry.getValue() ? "" : headerEntry.getValue());
            }
            requestBuilder.headers(headersBuilder.build());
        }
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            if (body != null && body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                // Fields are sorted by key. The map holds only the last value of a repeated field
                // name; the rebuilt form takes every value of it from the original form.
                TreeMap<String, String> bodyTreeMap = new TreeMap<>();
                for (int i = 0, size = formBody.size(); i < size; i++) {
                    bodyTreeMap.put(formBody.name(i), formBody.value(i)); //参与计算的参数集合
                }
                Map<String, String> signParamMap = getSignParamMap("POST", request.url().url().getPath(), bodyTreeMap);
                if (signParamMap != null) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> bodyEntry : signParamMap.entrySet()) {
                        boolean inForm = false;
                        // For each key, the inner loop copies every original value of that name in
                        // its original order; for example, the form c=3, a=1, c=4 becomes a=1,
                        // c=3, c=4.
                        for (int i = 0, size = formBody.size(); i < size; i++) {
                            if (formBody.name(i).equals(bodyEntry.getKey())) {
                                formBuilder.add(formBody.name(i), formBody.value(i));
                                inForm = true;
                            }
                        }
                        if (!inForm) {
                            formBuilder.add(bodyEntry.getKey(),
                                    null == bodyEntry.getValue() ? "" : bodyEntry.getValue());
                        }
                    }
                    // The returned map is bodyTreeMap itself, so the new form holds the same
                    // fields, repeated ones included, in key order.
                    requestBuilder.method(request.method(), formBuilder.build());
                }
            } else if (body != null && body instanceof MultipartBody) {
            }
        }
        return chain.proceed(requestBuilder.build());
    }

    /**
     * 得到通用头 参数Map对象
     */
    private Map<String, String> getCommonHeaderMap() {
        // HS-Lang is the language code of the app's current locale, such as "en". getAppContext
        // reads the activity stored by InnerSdkManager.initSdk, so initSdk must run before any
        // request goes through this interceptor.
        Map<String, String> commonHeaderMap = new HashMap<>();
        commonHeaderMap.put("HS-Lang", InnerSdkManager.getInstance().getAppContext().getResources().getConfiguration().locale.getLanguage());
        commonHeaderMap.put("HS-Device-Type", "andsdk");
        return commonHeaderMap;
    }

    /**
     * 得到通用参数
     */
    public static Map<String, String> getSignParamMap(String method, String path, TreeMap<String, String> param) {
        // 按照key进行自然排序
        TreeMap<String, String> treeMap = param;
        // A leading slash is dropped and the rest is encoded with urlencode, so the path
        // "/api/login" becomes "api%2Flogin" and preSign starts with "POST&api%2Flogin".
        if (path.startsWith("/")) {
            path = path.substring(1); //去除掉签名中的根目录"/"
        }
        StringBuilder preSign = new StringBuilder(method).append("&").append(urlencode(path));
        String preStr = "";
        StringBuilder sb = new StringBuilder();
        // Entries come out in the TreeMap's key order and null values are written as empty, so the
        // fields b=2 and a=1 give "a=1&b=2&"; the trailing "&" is trimmed below.
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            sb = sb.append(entry.getKey()).append("=").append(null == entry.getValue() ? "" : entry.getValue()).append("&");
        }
        preStr = sb.toString();
        if (preStr.endsWith("&")) {
            preStr = preStr.substring(0, preStr.length() - 1);
        }
        return treeMap;
    }

    /**
     * Encodes in UTF-8 as for forms, then turns "+" into "%20" and "*" into "%2A", so "a b*c"
     * becomes "a%20b%2Ac". On an exception it prints the stack trace and returns an empty string.
     */
    public static String urlencode(String stringContext) {
        String ec_stringContext;
        try {
            ec_stringContext = URLEncoder.encode(stringContext, "utf-8");
            ec_stringContext = ec_stringContext.replace("+", "%20");
            //URLEncoder不会编码*，需要手动替换
            ec_stringContext = ec_stringContext.replace("*", "%2A");
            return ec_stringContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
