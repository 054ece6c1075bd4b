/* Stand-in: bridge of the shaded OkHttp URL onto com.squareup.okhttp3 (okhttp3.HttpUrl). */
package com.zenrotor.a;

import java.net.URL;

import okhttp3.HttpUrl;

public class u {
    private final HttpUrl delegate;

    u(HttpUrl delegate) {
        this.delegate = delegate;
    }

    /** url */
    public URL b() {
        return delegate.url();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
