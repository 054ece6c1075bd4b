package com.zenrotor.gamesdk.http;

import com.zenrotor.a.y;
import com.zenrotor.gamesdk.util.PostmanHttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

/**
 * 网络请求客户端
 *
 */

public class HttpClientUtils {

    private y httpClient;

    /**
     * The holder class defers creation to the first getInstance call, and class initialization
     * builds exactly one instance even when first calls are concurrent.
     */
    private static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    private HttpClientUtils() {
        y.a_2 builder = new y.a_2();
        builder.a(new SignInterceptor());
        // With 3 retries, one request may be sent up to 4 times.
        builder.a(new RetryIntercepter(3));
        // Field initializers run before this constructor body, so netDebug is already false here.
        if (netDebug) {
            PostmanHttpLoggingInterceptor loggingInterceptor = new PostmanHttpLoggingInterceptor();
            loggingInterceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.a(loggingInterceptor);

        }
        // 连接、读、写超时均为30秒
        httpClient = builder
                .a(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.SECONDS)
                .b(30L, TimeUnit.SECONDS)
                .c();
    }

    public y getHttpClient() {
        return httpClient;
    }

    private boolean netDebug = false;

}
