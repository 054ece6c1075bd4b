/* Stand-in: bridge of the shaded OkHttp response body onto com.squareup.okhttp3 (okhttp3.ResponseBody). */
package com.zenrotor.a;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ae {
    private final ResponseBody delegate;

    ae(ResponseBody delegate) {
        this.delegate = delegate;
    }

    /** contentType */
    public w a() {
        MediaType type = delegate.contentType();
        return type == null ? null : new w(type);
    }

    /** contentLength */
    public long b() {
        return delegate.contentLength();
    }

    /** source: the body's own source, so what is buffered through it can still be read afterwards */
    public com.zenrotor.b.e c() {
        return new com.zenrotor.b.e(delegate.source());
    }

    /** string */
    public String g() throws IOException {
        return delegate.string();
    }
}
