/* Stand-in: bridge of the shaded Okio buffered source onto com.squareup.okio (okio.BufferedSource). */
package com.zenrotor.b;

import java.io.IOException;

import okio.BufferedSource;

public class e {
    private final BufferedSource delegate;

    public e(BufferedSource delegate) {
        this.delegate = delegate;
    }

    /** request */
    public boolean b(long byteCount) throws IOException {
        return delegate.request(byteCount);
    }

    /** buffer */
    public c c() {
        return new c(delegate.buffer());
    }
}
