/* Stand-in: bridge of the shaded OkHttp request onto com.squareup.okhttp3 (okhttp3.Request). */
package com.zenrotor.a;

import okhttp3.Request;

public class ab {
    private final Request delegate;

    ab(Request delegate) {
        this.delegate = delegate;
    }

    Request delegate() {
        return delegate;
    }

    /** url */
    public u a() {
        return new u(delegate.url());
    }

    /** method */
    public String b() {
        return delegate.method();
    }

    /** headers */
    public t c() {
        return new t(delegate.headers());
    }

    /** body */
    public ac d() {
        return ac.wrap(delegate.body());
    }

    /** newBuilder */
    public a_2 f() {
        return new a_2(delegate.newBuilder());
    }

    /** Builder (okhttp3.Request.Builder). */
    public static class a_2 {
        private final Request.Builder delegate;

        public a_2() {
            this(new Request.Builder());
        }

        a_2(Request.Builder delegate) {
            this.delegate = delegate;
        }

        /** post */
        public a_2 a(ac body) {
            delegate.post(body == null ? null : body.delegate());
            return this;
        }

        /** url */
        public a_2 a(String url) {
            delegate.url(url);
            return this;
        }

        /** headers */
        public a_2 a(t headers) {
            delegate.headers(headers.delegate());
            return this;
        }

        /** method */
        public a_2 a(String method, ac body) {
            delegate.method(method, body == null ? null : body.delegate());
            return this;
        }

        /** build */
        public ab d() {
            return new ab(delegate.build());
        }
    }
}
