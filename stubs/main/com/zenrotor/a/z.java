/* Stand-in: the shaded OkHttp protocol enum, mirroring com.squareup.okhttp3 (okhttp3.Protocol) constant for constant. */
package com.zenrotor.a;

import okhttp3.Protocol;

public enum z {
    HTTP_1_0, HTTP_1_1, SPDY_3, HTTP_2, H2_PRIOR_KNOWLEDGE, QUIC;

    /** The protocol's identifier, e.g. "http/1.1". */
    @Override
    public String toString() {
        return Protocol.valueOf(name()).toString();
    }
}
