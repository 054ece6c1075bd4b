/*
 * Asks MittUtils for device ids. It first records the request time, then, in the callback, stores
 * any OAID and clears the reading flag through LocalApi. The returned string holds the id only if
 * the callback has already run when getOaid returns. Otherwise the result is empty and the id is
 * available only from LocalApi afterwards.
 */
package com.zenrotor.gamesdk.util.oaid;

import android.content.Context;

import com.zenrotor.gamesdk.util.local.LocalApi;

import java.util.Date;

public class ObtainOaidLmpl extends IHuoOaid {
    private static final String TAG = ObtainOaidLmpl.class.getSimpleName();

    @Override
    public String getOaid(Context context) {
        // A one-element array lets the anonymous callback write a value that the enclosing method
        // reads.
        final String[] OAID = {""};
        LocalApi.getInstance().setOaidGetTime((new Date().getTime()));
        MittUtils mittUtils = new MittUtils();
        mittUtils.getDeviceIds(context, new MittUtils.AppIdsUpdater() {
            @Override
            public void OnIdsAvailed(boolean isSupported,String oaid) {
                // When the id is not supported, the stored OAID is left unchanged and only the
                // reading flag is cleared.
                if (!isSupported){
                    LocalApi.getInstance().setOaidReading(false); // OAID获取失败后置为false
                    return;
                }
                OAID[0] = oaid;
                LocalApi.getInstance().setOaid(OAID[0]);
                LocalApi.getInstance().setOaidReading(false); // 取到OAID后置为false
            }
        });
        return OAID[0];
    }
}
