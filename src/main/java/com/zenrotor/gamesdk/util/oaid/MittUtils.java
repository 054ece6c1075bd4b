/*
 * Asks OaidService for the device's OAID and passes its support flag and id unchanged to the
 * caller's AppIdsUpdater.
 */
package com.zenrotor.gamesdk.util.oaid;

import android.content.Context;

import com.zenrotor.stub.oaid.OaidService;

/**
 * 向设备的OAID服务查询OAID
 */
public class MittUtils {

    public interface AppIdsUpdater {
        void OnIdsAvailed(boolean isSupported, String oaid);
    }

    public void getDeviceIds(Context context, final AppIdsUpdater appIdsUpdater) {
        OaidService.getIds(context, new OaidService.Callback() {
            @Override
            public void onResult(boolean supported, String oaid) {
                appIdsUpdater.OnIdsAvailed(supported, oaid);
            }
        });
    }
}
