/* Stand-in: bridge of the shaded OkHttp multipart body onto com.squareup.okhttp3 (okhttp3.MultipartBody). */
package com.zenrotor.a;

import okhttp3.MultipartBody;

public class x extends ac {
    x(MultipartBody delegate) {
        super(delegate);
    }
}
