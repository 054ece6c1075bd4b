/* Stand-in: bridge of the shaded OkHttp headers onto com.squareup.okhttp3 (okhttp3.Headers). */
package com.zenrotor.a;

import okhttp3.Headers;

public class t {
    private final Headers delegate;

    t(Headers delegate) {
        this.delegate = delegate;
    }

    Headers delegate() {
        return delegate;
    }

    /** size */
    public int a() {
        return delegate.size();
    }

    /** name */
    public String a(int index) {
        return delegate.name(index);
    }

    /** value */
    public String b(int index) {
        return delegate.value(index);
    }

    /** get */
    public String a(String name) {
        return delegate.get(name);
    }

    /** newBuilder */
    public a_2 c() {
        return new a_2(delegate.newBuilder());
    }

    /** Builder (okhttp3.Headers.Builder). */
    public static class a_2 {
        private final Headers.Builder delegate;

        a_2(Headers.Builder delegate) {
            this.delegate = delegate;
        }

        /** add */
        public a_2 a(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        /** build */
        public t a() {
            return new t(delegate.build());
        }
    }
}
