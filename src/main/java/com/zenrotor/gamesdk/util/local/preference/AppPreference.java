/*
 * Stores SDK state in one private SharedPreferences file that is opened from the application
 * context. Fixed keys hold the device id, OAID, OAID-reading flag, OAID fetch time and last init
 * time. Callers' extra keys share the same file. Device-id, init-time and extra writes use commit,
 * which writes synchronously, while the OAID writes use apply, which is asynchronous. Missing
 * values fall back to empty strings, false, 0, true for the reading flag, or the current time for
 * the last init time.
 */
package com.zenrotor.gamesdk.util.local.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenrotor.gamesdk.model.NotProguard;

@NotProguard
public class AppPreference {
    /**
     * Changing this name points every key at a new, empty file, so all stored values are lost.
     */
    private final String PREF_FILE_NAME = "com.zenrotor.huounion.sdk.pref";
    private static final String PREF_DEVICE_ID = "pref_device_id";
    private static final String PREF_LAST_INIT_TIME = "pref_last_init_time";

    private static final String PREF_OAID = "pref_oaid";
    private static final String PREF_OAID_READING = "pref_oaid_reading";
    private static final String PREF_OAID_GET_TIME = "pref_oaid_get_time";

    private SharedPreferences sharedPreferences;

    public AppPreference(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setDeviceId(String deviceId) {
        sharedPreferences.edit().putString(PREF_DEVICE_ID, deviceId).commit();
    }

    public String getDeviceId() {
        return sharedPreferences.getString(PREF_DEVICE_ID, "");
    }

    public void setOaid(String oaid) {
        sharedPreferences.edit().putString(PREF_OAID, oaid).apply();
    }

    public String getOaid() {
        return sharedPreferences.getString(PREF_OAID, "");
    }

    public void setOaidReading(boolean isReading) {
        sharedPreferences.edit().putBoolean(PREF_OAID_READING, isReading).apply();
    }

    public boolean getOaidReading() {
        // With nothing stored, the OAID is treated as still being read until something writes
        // false.
        return sharedPreferences.getBoolean(PREF_OAID_READING, true);
    }

    public void setOaidGetTime(long oaidGetTime) {
        sharedPreferences.edit().putLong(PREF_OAID_GET_TIME, oaidGetTime).apply();
    }

    public long getOaidGetTime() {
        // 0 means no OAID fetch has been recorded.
        return sharedPreferences.getLong(PREF_OAID_GET_TIME, 0);
    }

    public void updateLastInitTime() {
        sharedPreferences.edit().putLong(PREF_LAST_INIT_TIME, System.currentTimeMillis()).commit();
    }

    public long getLastInitTime() {
        // A missing value reads as the current time, so a fresh install looks as if it had just
        // been initialized.
        return sharedPreferences.getLong(PREF_LAST_INIT_TIME, System.currentTimeMillis());
    }

    /**
     * Example: stored "a", value "b", divide "," gives "a,b". If the stored value is empty, the
     * result is just "b", with no leading divider.
     */
    public String appendExtraStr(String key, String value, String divide) {
        String result = getExtraStr(key);
        if (TextUtils.isEmpty(result)) {
            result = value;
        } else {
            result += divide + value;
        }
        sharedPreferences.edit().putString(key, result).commit();
        return result;
    }

    public void setExtraStr(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getExtraStr(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setExtraBoolean(String key, boolean status) {
        sharedPreferences.edit().putBoolean(key, status).commit();
    }

    public boolean getExtraBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
