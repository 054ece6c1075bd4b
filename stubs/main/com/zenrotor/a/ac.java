/* Stand-in: bridge of the shaded OkHttp request body onto com.squareup.okhttp3 (okhttp3.RequestBody). */
package com.zenrotor.a;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ac {
    private final RequestBody delegate;

    ac(RequestBody delegate) {
        this.delegate = delegate;
    }

    /** Wraps a body as r (form), x (multipart) or plain ac; null stays null. */
    static ac wrap(RequestBody body) {
        if (body == null) return null;
        if (body instanceof FormBody) return new r((FormBody) body);
        if (body instanceof MultipartBody) return new x((MultipartBody) body);
        return new ac(body);
    }

    RequestBody delegate() {
        return delegate;
    }

    /** contentType */
    public w b() {
        MediaType type = delegate.contentType();
        return type == null ? null : new w(type);
    }

    /** contentLength */
    public long c() throws IOException {
        return delegate.contentLength();
    }

    /** writeTo */
    public void a(com.zenrotor.b.c sink) throws IOException {
        delegate.writeTo(sink.delegate());
    }
}
