/* Stand-in: bridge of the shaded OkHttp platform onto com.squareup.okhttp3 (okhttp3.internal.platform.Platform). */
package com.zenrotor.a.a.f;

import okhttp3.internal.platform.Platform;

public class e {
    private final Platform delegate;

    private e(Platform delegate) {
        this.delegate = delegate;
    }

    /** get */
    public static e b() {
        return new e(Platform.get());
    }

    /** log */
    public void a(int level, String message, Throwable t) {
        delegate.log(level, message, t);
    }
}
