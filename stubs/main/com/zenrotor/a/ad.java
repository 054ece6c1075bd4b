/* Stand-in: bridge of the shaded OkHttp response onto com.squareup.okhttp3 (okhttp3.Response). */
package com.zenrotor.a;

import java.io.Closeable;

import okhttp3.Response;

public class ad implements Closeable {
    private final Response delegate;
    private final ae body;

    ad(Response delegate) {
        this.delegate = delegate;
        this.body = delegate.body() == null ? null : new ae(delegate.body());
    }

    public Response delegate() {
        return delegate;
    }

    /** request */
    public ab a() {
        return new ab(delegate.request());
    }

    /** code */
    public int c() {
        return delegate.code();
    }

    /** isSuccessful */
    public boolean d() {
        return delegate.isSuccessful();
    }

    /** message */
    public String e() {
        return delegate.message();
    }

    /** headers */
    public t g() {
        return new t(delegate.headers());
    }

    /** body */
    public ae h() {
        return body;
    }

    @Override
    public void close() {
        delegate.close();
    }
}
