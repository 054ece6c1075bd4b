package com.zenrotor.gamesdk.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {

    public int maxRetry;//最大重试次数

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Sends once, then resends the same request while response.isSuccessful() is false, at most maxRetry more
     * times. A maxRetry of 0 or less means a single attempt.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        while (!response.isSuccessful() && retryNum < maxRetry) {

            retryNum++;
            // 重试前关闭上一次的响应，释放它的body和连接
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

}
