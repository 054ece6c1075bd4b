/*
 * Builds the common parameter map sent with SDK requests: a per-call timestamp, the app and client
 * ids from manifest meta-data, and flattened game, agent and device fields. The single instance is
 * created lazily on the first getInstance call. Its constructor takes the game, agent and device
 * data once, so InnerSdkManager must already hold an app context by then, and an activity for the
 * user agent. The ids are read from the application's meta-data on first use and cached in public
 * fields.
 */
package com.zenrotor.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.model.Agent;
import com.zenrotor.gamesdk.model.Device;
import com.zenrotor.gamesdk.model.Game;

import java.util.Map;
import java.util.TreeMap;

public class PhoneInfoMap {
    private Context context;

    /**
     * context is assigned first because getGame reads the package name through it.
     */
    private PhoneInfoMap() {
        context = InnerSdkManager.getInstance().getAppContext();
        unionGame = getGame();
        unionAgent = getAgent();
        unionDevice = getDevice();
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only when
     * getInstance first touches it, and does so once and thread-safely.
     */
    private static class SingletonHolder {
        private static PhoneInfoMap instance = new PhoneInfoMap();
    }

    public static PhoneInfoMap getInstance() {
        return SingletonHolder.instance;
    }

    private Game unionGame;

    private Agent unionAgent;

    private Device unionDevice;

    private Device getDevice() {
        Device device = new Device();
        device.device_id = HuoPhoneUtil.getDeviceId(context);
        device.mac = HuoPhoneUtil.getLocalMac(context);
        device.ip = HuoPhoneUtil.getHostIP();
        device.brand = HuoPhoneUtil.getDeviceManufacturer();
        device.model = HuoPhoneUtil.getDeviceModel();
        device.os = HuoPhoneUtil.getOS();
        device.os_version = HuoPhoneUtil.getOSVersion();
        device.screen = HuoPhoneUtil.getResolution();
        device.net = HuoPhoneUtil.getNetworkType();
        device.imsi = HuoPhoneUtil.getIMSI();
        device.userua = HuoPhoneUtil.getUserUa(InnerSdkManager.getInstance().getActivity());
        device.oaid = HuoPhoneUtil.getSpOaid();
        device.original_device_id= HuoPhoneUtil.getOriginalDeviceId();
        return device;
    }

    private Agent getAgent() {
        Agent agent = new Agent();
        // Channel and sub-channel are fixed to empty strings here.
        agent.ch = "";
        agent.sub_ch = "";
        return agent;
    }

    private Game getGame() {
        Game game = new Game();
        game.pkg_name = context.getPackageName();
        game.app_ver = HuoPhoneUtil.getGameVersion();
        // h_ver carries the client id from meta-data, so that id is read and cached while the
        // singleton is being built.
        game.h_ver = getClientId();
        game.sdk_ver = "8.0";
        return game;
    }


    /**
     * Each call makes a new TreeMap, so keys come out sorted by name. The timestamp is new on
     * every call, while the game, agent and device values are the ones captured at construction.
     * Game, agent and device entries are added in that order, so a later key with the same name
     * replaces an earlier one.
     */
    public Map<String, String> getPhoneInfo() {
        //初始化ts(时间戳)
        Map<String, String> map = new TreeMap<>();
        map.put("ts", System.currentTimeMillis() + "");
        map.put("app_id", getAppId());
        map.put("client_id", getClientId());
        map.put("format", "json");
        map.putAll(MapUtil.format(unionGame));
        map.putAll(MapUtil.format(unionAgent));
        map.putAll(MapUtil.format(unionDevice));
        Logger.d("StringMap:", map.toString());
        return map;
    }

    public static final String HS_APPID = "HS_APPID";
    public static final String HS_CLIENTID = "HS_CLIENTID";
    public static final String HS_CLIENTKEY = "HS_CLIENTKEY";
    public String app_id, client_id, client_key;


    /**
     * Lazy cache: only a non-empty lookup result is kept, so a missing entry is looked up again on
     * every call.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(app_id)) {
            app_id = getMetaData(HS_APPID);
        }
        return app_id;
    }

    public String getClientId() {
        if (TextUtils.isEmpty(client_id)) {
            client_id = getMetaData(HS_CLIENTID);
        }
        return client_id;
    }

    public String getClientKey() {
        if (TextUtils.isEmpty(client_key)) {
            client_key = getMetaData(HS_CLIENTKEY);
        }
        return client_key;
    }



    /**
     * Reads the named entry from this app's manifest meta-data on every call; getAppId,
     * getClientId and getClientKey cache its result.
     */
    public String getMetaData(String name) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        String msg = "";

        try {
            pm = InnerSdkManager.getInstance().getAppContext().getPackageManager();
            appInfo = pm.getApplicationInfo(InnerSdkManager.getInstance().getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            // A missing metadata bundle or key leaves msg empty. Non-string metadata values come
            // back in their toString form.
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(name);
            if (value != null) {
                msg = value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is the empty string when the package lookup fails or the entry is missing.
        return msg;
    }
}
