/* Stand-in: bridge of the shaded OkHttp form body onto com.squareup.okhttp3 (okhttp3.FormBody). */
package com.zenrotor.a;

import okhttp3.FormBody;

public class r extends ac {
    private final FormBody form;

    r(FormBody form) {
        super(form);
        this.form = form;
    }

    /** size */
    public int a() {
        return form.size();
    }

    /** name */
    public String b(int index) {
        return form.name(index);
    }

    /** value */
    public String d(int index) {
        return form.value(index);
    }

    /** Builder (okhttp3.FormBody.Builder). */
    public static class a_2 {
        private final FormBody.Builder delegate = new FormBody.Builder();

        /** add */
        public a_2 a(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        /** build */
        public r a() {
            return new r(delegate.build());
        }
    }
}
