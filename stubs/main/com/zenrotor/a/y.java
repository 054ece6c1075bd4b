/* Stand-in: bridge of the shaded OkHttp client onto com.squareup.okhttp3 (okhttp3.OkHttpClient). */
package com.zenrotor.a;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class y {
    private final OkHttpClient delegate;

    y(OkHttpClient delegate) {
        this.delegate = delegate;
    }

    /** newCall */
    public e a(ab request) {
        return new e(delegate.newCall(request.delegate()));
    }

    /** Builder (okhttp3.OkHttpClient.Builder). */
    public static class a_2 {
        private final OkHttpClient.Builder delegate = new OkHttpClient.Builder();

        /** addInterceptor: the project interceptor runs inside the real OkHttp chain. */
        public a_2 a(final v interceptor) {
            delegate.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    ad response = interceptor.intercept(new ChainBridge(chain));
                    return response == null ? null : response.delegate();
                }
            });
            return this;
        }

        /** connectTimeout */
        public a_2 a(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public a_2 b(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout */
        public a_2 c(long timeout, TimeUnit unit) {
            delegate.writeTimeout(timeout, unit);
            return this;
        }

        /** build */
        public y c() {
            return new y(delegate.build());
        }
    }

    /** Presents an okhttp3 chain as the project's chain. */
    private static final class ChainBridge implements v.a_2 {
        private final Interceptor.Chain chain;

        ChainBridge(Interceptor.Chain chain) {
            this.chain = chain;
        }

        @Override
        public ab a() {
            return new ab(chain.request());
        }

        @Override
        public ad a(ab request) throws IOException {
            return new ad(chain.proceed(request.delegate()));
        }

        @Override
        public j b() {
            okhttp3.Connection connection = chain.connection();
            return connection == null ? null : new j(connection);
        }
    }
}
