/*
 * Builds one shared OkHttpClient for the SDK, created through a holder class on the first
 * getInstance call, with 30-second connect, read and write timeouts. Every request passes
 * SignInterceptor first, which adds headers and rebuilds form bodies, and then RetryIntercepter,
 * so a resend reuses the request SignInterceptor already built.
 */
package com.zenrotor.gamesdk.http;

import com.zenrotor.gamesdk.util.PostmanHttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络请求客户端
 *
 */

public class HttpClientUtils {

    private OkHttpClient httpClient;

    private static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    private HttpClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new RetryIntercepter(3));
        // netDebug's initialiser runs before this constructor body and sets it to false, so the
        // body-level logging interceptor is added only if that initialiser is changed.
        if (netDebug) {
            PostmanHttpLoggingInterceptor loggingInterceptor = new PostmanHttpLoggingInterceptor();
            loggingInterceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);

        }
        // 连接、读、写超时均为30秒
        httpClient = builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    private boolean netDebug = false;

}
