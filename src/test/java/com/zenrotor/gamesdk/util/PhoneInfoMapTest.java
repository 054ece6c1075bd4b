/*
 * Runs a full init, then checks each field of the map that PhoneInfoMap builds. These are app and
 * package values, fixed strings, a fresh timestamp, a device id and the OAID. The OAID must be the
 * id that OaidService saved, and LocalApi must return the same one.
 */
package com.zenrotor.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrotor.gamesdk.Sdk;
import com.zenrotor.gamesdk.util.local.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoMapTest {

    @Test
    public void phoneInfoHoldsMetaDataGameAgentAndDeviceFields() {
        Sdk sdk = Sdk.initAndWait();
        Map<String, String> info = PhoneInfoMap.getInstance().getPhoneInfo();
        // ts is in milliseconds and must be within one minute of the test's own clock.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(info.get("ts"))) < 60000);
        assertEquals("1001", info.get("app_id"));
        assertEquals("2002", info.get("client_id"));
        assertEquals("2002", info.get("h_ver"));
        assertEquals("json", info.get("format"));
        assertEquals("com.zenrotor.example", info.get("pkg_name"));
        assertEquals("1.0", info.get("app_ver"));
        assertEquals("8.0", info.get("sdk_ver"));
        // The channel must be present but empty; a missing key would give null here and fail.
        assertEquals("", info.get("ch"));
        assertEquals("android", info.get("os"));
        assertFalse(info.get("device_id").isEmpty());
        // OaidService saves its id under this preference name and key as a UUID string, which is
        // why the length is 36.
        String oaid = sdk.activity.getSharedPreferences("stub_oaid_service", Context.MODE_PRIVATE).getString("oaid", null);
        assertEquals(36, oaid.length());
        assertEquals(oaid, info.get("oaid"));
        assertEquals(oaid, LocalApi.getInstance().getOaid());
    }
}
