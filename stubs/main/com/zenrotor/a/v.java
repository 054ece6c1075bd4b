/* Stand-in: the shaded OkHttp interceptor interface (okhttp3.Interceptor); y.a_2 bridges it onto the real chain. */
package com.zenrotor.a;

import java.io.IOException;

public interface v {
    ad intercept(a_2 chain) throws IOException;

    /** Chain (okhttp3.Interceptor.Chain). */
    interface a_2 {
        /** request */
        ab a();

        /** proceed */
        ad a(ab request) throws IOException;

        /** connection */
        j b();
    }
}
