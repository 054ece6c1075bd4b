/* Stand-in: bridge of the shaded OkHttp call onto com.squareup.okhttp3 (okhttp3.Call). */
package com.zenrotor.a;

import java.io.IOException;

import okhttp3.Call;

public class e {
    private final Call delegate;

    e(Call delegate) {
        this.delegate = delegate;
    }

    /** execute */
    public ad b() throws IOException {
        return new ad(delegate.execute());
    }
}
