/*
 * Stand-in for the device's OAID service (the phone maker's identifier service that
 * MittUtils asks). No registry serves it; this one answers "supported" with an id that it
 * makes once and keeps for the app.
 */
package com.zenrotor.stub.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OaidService {

    public interface Callback {
        void onResult(boolean supported, String oaid);
    }

    public static void getIds(Context context, Callback callback) {
        SharedPreferences sp = context.getSharedPreferences("stub_oaid_service", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        callback.onResult(true, oaid);
    }
}
