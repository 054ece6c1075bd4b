/* Stand-in: bridge of the shaded OkHttp media type onto com.squareup.okhttp3 (okhttp3.MediaType). */
package com.zenrotor.a;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public class w {
    private final MediaType delegate;

    w(MediaType delegate) {
        this.delegate = delegate;
    }

    /** charset(defaultValue) */
    public Charset a(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
