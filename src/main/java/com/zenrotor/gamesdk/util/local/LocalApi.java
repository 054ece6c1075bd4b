/*
 * Process-wide facade that forwards device-id, OAID, init-time and free-form extra settings to one
 * AppPreference opened with the SDK's application context. The single instance is built lazily on
 * the first getInstance call, so InnerSdkManager must already hold an app context by then.
 * isFirstInitToday compares the stored last-init time with the start of the current local day, and
 * updateLastInitTime stamps the current time so that later checks on the same day return false.
 */
package com.zenrotor.gamesdk.util.local;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.util.local.preference.AppPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class LocalApi {
    private final AppPreference appPreference;
    private final SimpleDateFormat dateFormat;

    public static LocalApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs once, from the holder class, and reads the app context at that moment.
     */
    private LocalApi() {
        appPreference = new AppPreference(InnerSdkManager.getInstance().getAppContext());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public void setDeviceId(String deviceId) {
        appPreference.setDeviceId(deviceId);
    }
    public String getDeviceId() {
        return appPreference.getDeviceId();
    }

    public void setOaid(String oaid) {
        appPreference.setOaid(oaid);
    }

    public String getOaid() {
        return appPreference.getOaid();
    }

    public void setOaidReading(boolean isReading) {
        appPreference.setOaidReading(isReading);
    }

    public boolean getOaidReading() {
        return appPreference.getOaidReading();
    }

    public void setOaidGetTime(long time) {
        appPreference.setOaidGetTime(time);
    }

    public long getOaidGetTime() {
        return appPreference.getOaidGetTime();
    }

    /**
     * Returns false when no init time has ever been stored, because AppPreference then returns the
     * current time, which is never before today's start.
     */
    public boolean isFirstInitToday() {
        long lastInitTime = appPreference.getLastInitTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Moves the calendar to 00:00:00 of today in the default time zone, so the check is by
        // calendar day and not by a 24-hour window.
        calendar.set(year, month, day, 0, 0, 0);
        long beginTime = calendar.getTimeInMillis();
        // Example: a last init at 23:00 yesterday is before today's start, so the result is true,
        // and one at 08:00 today gives false.
        return lastInitTime < beginTime;
    }

    public void updateLastInitTime() {
        appPreference.updateLastInitTime();
    }

    public void prefSetExtraBoolean(String name, boolean status) {
        appPreference.setExtraBoolean(name, status);
    }

    public boolean prefGetExtraBoolean(String name) {
        return appPreference.getExtraBoolean(name);
    }

    public void prefSetExtra(String key, String value) {
        appPreference.setExtraStr(key, value);
    }

    /**
     * Returns the combined string that was stored, not just the appended part.
     */
    public String prefAppendExtra(String key, String value, String divide) {
        return appPreference.appendExtraStr(key, value, divide);
    }

    public String prefGetExtra(String key) {
        return appPreference.getExtraStr(key);
    }

    /**
     * Class initialization runs only on first access to the holder, so the constructor runs at
     * most once.
     */
    private static class SingletonHolder {
        private static LocalApi instance = new LocalApi();
    }
}
