/* Stand-in: bridge of the shaded OkHttp header helpers onto com.squareup.okhttp3 (okhttp3.internal.http.HttpHeaders). */
package com.zenrotor.a.a.d;

import com.zenrotor.a.ad;

import okhttp3.internal.http.HttpHeaders;

public final class f {
    private f() {
    }

    /** hasBody */
    public static boolean d(ad response) {
        return HttpHeaders.hasBody(response.delegate());
    }
}
