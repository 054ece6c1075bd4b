package com.zenrotor.gamesdk.http;

import com.zenrotor.a.ab;
import com.zenrotor.a.ad;
import com.zenrotor.a.v;

import java.io.IOException;

public class RetryIntercepter implements v {

    public int maxRetry;//最大重试次数

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Sends once, then resends the same request while response.d() is false, at most maxRetry more
     * times. A maxRetry of 0 or less means a single attempt.
     */
    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab request = chain.a();
        ad response = chain.a(request);
        int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        while (!response.d() && retryNum < maxRetry) {

            retryNum++;
            // 重试前关闭上一次的响应，释放它的body和连接
            response.close();
            response = chain.a(request);
        }
        return response;
    }

}
