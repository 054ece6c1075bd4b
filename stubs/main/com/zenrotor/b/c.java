/* Stand-in: bridge of the shaded Okio buffer onto com.squareup.okio (okio.Buffer). */
package com.zenrotor.b;

import java.io.EOFException;
import java.nio.charset.Charset;

import okio.Buffer;

public class c {
    private final Buffer delegate;

    public c() {
        this(new Buffer());
    }

    c(Buffer delegate) {
        this.delegate = delegate;
    }

    public Buffer delegate() {
        return delegate;
    }

    /** readString */
    public String a(Charset charset) {
        return delegate.readString(charset);
    }

    /** size */
    public long b() {
        return delegate.size();
    }

    /** copyTo */
    public c a(c out, long offset, long byteCount) {
        delegate.copyTo(out.delegate, offset, byteCount);
        return this;
    }

    /** exhausted */
    public boolean g() {
        return delegate.exhausted();
    }

    /** readUtf8CodePoint */
    public int w() throws EOFException {
        return delegate.readUtf8CodePoint();
    }

    /** clone */
    public c D() {
        return new c(delegate.clone());
    }
}
