/* Stand-in: bridge of the shaded OkHttp connection onto com.squareup.okhttp3 (okhttp3.Connection). */
package com.zenrotor.a;

import okhttp3.Connection;

public class j {
    private final Connection delegate;

    j(Connection delegate) {
        this.delegate = delegate;
    }

    /** protocol */
    public z d() {
        return z.valueOf(delegate.protocol().name());
    }
}
