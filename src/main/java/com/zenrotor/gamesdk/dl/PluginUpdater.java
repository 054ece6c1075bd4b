/*
 * Keeps the SDK's plugin APKs, stored in a huosdkv8 folder under the app's data directory, up to
 * date. checkPluginIsOK first copies any plugin from assets that is newer than, or differs from,
 * the installed one. It then compares the server list with the local records and asks the main
 * handler to show the update notes. It blocks the calling thread until that thread is notified,
 * then downloads, checks and installs each plugin. Every step writes back into the local record
 * map from SdkPluginInfoManager and saves it after each installed plugin, so later steps and later
 * runs see the new versions.
 */
package com.zenrotor.gamesdk.dl;

import android.content.res.AssetManager;
import android.os.Message;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.model.SdkPluginInfo;
import com.zenrotor.gamesdk.util.FileIOUtils;
import com.zenrotor.gamesdk.util.FileUtils;
import com.zenrotor.gamesdk.util.HttpUtils;
import com.zenrotor.gamesdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PluginUpdater {

    public static final boolean IS_ONLY_LOCAL = true;

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that single construction thread-safe.
     */
    private static class SingletonHolder {
        private static PluginUpdater instance = new PluginUpdater();
    }

    public static PluginUpdater getInstance() {
        return SingletonHolder.instance;

    }

    /**
     * 检查更新的步骤：
     * 0、先把assets里较新的插件释放到本地
     * 1、对比网络插件信息，找出需要更新的插件
     * 2、通知用户有插件需要更新，等待确认
     * 3、确认后开始下载更新
     *
     * @return 本地插件释放失败时返回false，其余情况返回true
     */
    public boolean checkPluginIsOK() {
        //先确保本地已经生成了插件， 防止assets里面没有任何更新包
        if (!ensureLocalSDKExtract()) {
            // Only a failed copy from assets gives false; every network outcome below still
            // returns true so startup carries on with the plugins already installed.
            return false;
        }

        // Captured so the main thread can later be handed this exact object to notify.
        final Thread currentThread = Thread.currentThread();

        //下面开始远程更新，先获取网络插件信息
        Map<String, SdkPluginInfo> netPluginInfo = SdkPluginInfoManager.getNetSdkPluginInfo();
        // Null only when the server plugin list itself is null; an empty list yields an empty map
        // and ends at the no-update check below.
        if (netPluginInfo == null) {
            Logger.e("update info get fail,wait next open get!");
            return true;
        }
        //再解析本地文件
        Map<String, SdkPluginInfo> localPluginInfo = SdkPluginInfoManager.getLocalSdkPluginInfo();
        Map<String, SdkPluginInfo> updatePluginInfo = new HashMap<>();
        List<String> updateDescList = new ArrayList<>();
        StringBuilder tips = new StringBuilder();

        Iterator<Entry<String, SdkPluginInfo>> iter = netPluginInfo.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, SdkPluginInfo> entry = iter.next();
            SdkPluginInfo netInfo = entry.getValue();
            // A plugin that was never installed has no local record, and requireUpdate treats that
            // null as needing a download.
            SdkPluginInfo localInfo = localPluginInfo.get(entry.getKey());
            // With requireLocal false, an equal version never triggers an update, so only a newer
            // version or a missing file on disk counts.
            if (requireUpdate(localInfo, netInfo, false)) {
                // 地址没有协议头时补上http:
                if (!netInfo.getUrl().contains("https") && !netInfo.getUrl().contains("http")) {
                    netInfo.setUrl("http:" + netInfo.getUrl());
                }
                updatePluginInfo.put(entry.getKey(), netInfo);
                updateDescList.add(netInfo.getUpdate_desc());
            }

        }
        if (updatePluginInfo.size() == 0) {
            Logger.e("无需更新");
            return true;
        }
        // Notes are numbered from one and joined by newlines, e.g. "fix a" and "fix b" give "1、fix
        // a\n2、fix b" with no trailing newline.
        int updateDescListSize = updateDescList.size();
        for (int i = 0; i < updateDescListSize; i++) {
            if (i != updateDescListSize - 1) {
                tips.append(i + 1).append("、").append(updateDescList.get(i)).append("\n");
            } else {
                tips.append(i + 1).append("、").append(updateDescList.get(i));
            }
        }

        Message message = new Message();
        message.what = InnerSdkManager.SDK_DOWN_UPDATE_DESC;
        message.obj = tips.toString();
        InnerSdkManager.getInstance().mainHandler.sendMessage(message);

        //获得确认之后，通知线程继续
        message = new Message();
        // The handler gets this worker thread so it can call notify on it after the user confirms;
        // until then the wait below blocks.
        message.what = InnerSdkManager.SDK_UPDATE;
        message.obj = currentThread;
        InnerSdkManager.getInstance().mainHandler.sendMessage(message);
        synchronized (currentThread) {
            try {
                // An interrupt is only logged, and the download below still runs.
                currentThread.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean updateResult;
        try {
            // Plugins installed before a failure stay recorded, because each success is saved as
            // soon as it lands.
            updateResult = ensureDownSDKExtract(localPluginInfo, updatePluginInfo);
            if (!updateResult) {
                Logger.e("update down get fail,wait next open get!");
                InnerSdkManager.getInstance().mainHandler.sendEmptyMessage(InnerSdkManager.SDK_DOWN_FAIL);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failure and exception both report SDK_DOWN_FAIL yet return true, so the app keeps
            // running on the older plugins.
            InnerSdkManager.getInstance().mainHandler.sendEmptyMessage(InnerSdkManager.SDK_DOWN_FAIL);
            return true;
        }
        Logger.d("update plugin is ok!");

        InnerSdkManager.getInstance().mainHandler.sendEmptyMessage(InnerSdkManager.SDK_DOWN_SUCCESS);

        return true;

    }

    /**
     * Downloads every entry of newPluginInfo into the cache folder, checks its MD5, and copies it
     * into the plugin folder under the same key. It records the new info in oldPluginInfo and
     * saves it after each success. It stops and returns false at the first plugin that fails.
     */
    private boolean ensureDownSDKExtract(Map<String, SdkPluginInfo> oldPluginInfo, Map<String, SdkPluginInfo> newPluginInfo) {
        Logger.e("down", "local plugin is old");
        File rootCacheFile = InnerSdkManager.getInstance().getAppContext().getCacheDir();
        Logger.e("down", rootCacheFile.getAbsolutePath());

        File zenroTorV8CacheDir = new File(rootCacheFile, SdkPluginInfoManager.HUOSDKV_8);
        Logger.e("down", zenroTorV8CacheDir.getAbsolutePath());
        // The cache folder is wiped and recreated each run so a partial file from an earlier
        // attempt cannot be checked by mistake.
        FileUtils.deleteDir(zenroTorV8CacheDir);
        zenroTorV8CacheDir.mkdirs();
        Logger.e("down", "zenroTorV8CacheDir.mkdirs()");

        File rootPluginFile = InnerSdkManager.getInstance().getAppContext().getFilesDir().getParentFile();
        Logger.e("down", rootPluginFile.getAbsolutePath());

        File pluginDir = new File(rootPluginFile, SdkPluginInfoManager.HUOSDKV_8);
        Logger.e("down", pluginDir.getAbsolutePath());
        // The combined size is sent to the handler before any download starts; zero is taken to
        // mean the files could not be reached.
        int totalSize = HttpUtils.getTotalSize(newPluginInfo);
        //如果新的插件中获得不到apk文件的大小,说明下载失败
        if (0 == totalSize) {
            Logger.e("下载失败", "获取不到更新apk文件");
            return false;
        }
        Message message = new Message();
        message.what = InnerSdkManager.SDK_DOWN_ALL_SIZE;
        message.arg1 = totalSize;
        InnerSdkManager.getInstance().mainHandler.sendMessage(message);

        Iterator<String> newPluginInfoIter = newPluginInfo.keySet().iterator();
        while (newPluginInfoIter.hasNext()) {
            String key = newPluginInfoIter.next();
            SdkPluginInfo pluginInfo = newPluginInfo.get(key);

            // The map key, e.g. "pay.apk", is the file name in both the cache and the plugin
            // folder.
            File downFile = new File(zenroTorV8CacheDir, key);
            File targetFile = new File(pluginDir, key);
            Logger.d("down", "cacheFile:" + downFile.getAbsolutePath());
            Logger.d("down", "pluginFile:" + targetFile.getAbsolutePath());
            Logger.e("down", "start down");
            Logger.e("down", pluginInfo.getUrl());
            boolean isOk = HttpUtils.downloadFile(pluginInfo.getUrl(), downFile.getAbsolutePath());
            Logger.e("down", "isOk1:" + isOk);
            String cache_md5 = FileUtils.getFileMD5ToString(downFile);
            Logger.e("down", "cache md5:" + cache_md5);
            Logger.e("down", "net md5:" + pluginInfo.getMd5());
            // A file that cannot be hashed or whose hash differs in any letter, ignoring case, is
            // rejected even if the download reported success.
            if (cache_md5 == null || cache_md5.compareToIgnoreCase(pluginInfo.getMd5()) != 0) {
                isOk = false;
            }
            Logger.e("down", "isOk2:" + isOk);

            if (isOk) {
                // The listener answers true to every replace request.
                isOk = FileUtils.copyFile(downFile, targetFile, new FileUtils.OnReplaceListener() {
                    @Override
                    public boolean onReplace() {
                        return true;
                    }
                });
            }
            Logger.e("down", "isOk3:" + isOk);

            if (isOk) {
                // Puts into the caller's map, which is normally the cached local map, so the saved
                // record grows one plugin at a time.
                oldPluginInfo.put(key, pluginInfo);
                SdkPluginInfoManager.saveSdkPluginInfo(oldPluginInfo);
                //删除缓存的插件
                downFile.deleteOnExit();

                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 检查本地插件的完整性，如果assets里面的插件比本地的新，就重新复制到本地
     */
    private boolean ensureLocalSDKExtract() {
        //先解析本地的json文件
        Map<String, SdkPluginInfo> oldPluginInfo = SdkPluginInfoManager.getLocalSdkPluginInfo();
        //再解析assets里面的配置文件
        Map<String, SdkPluginInfo> newPluginInfo = SdkPluginInfoManager.getAssetsSdkPluginInfo();
        try {
            Iterator<Entry<String, SdkPluginInfo>> iter = newPluginInfo.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, SdkPluginInfo> entry = iter.next();
                SdkPluginInfo oldInfo = oldPluginInfo.get(entry.getKey());
                SdkPluginInfo newInfo = entry.getValue();
                // requireLocal true makes an equal version also compare the installed file's MD5
                // with the assets record, so a damaged or changed file is copied again.
                if (requireUpdate(oldInfo, newInfo, true)) {
                    if (!copyPluginFromAssets(entry.getKey())) {
                        return false;
                    }
                    //处理更新包
                    oldPluginInfo.put(entry.getKey(), newInfo);
                    SdkPluginInfoManager.saveSdkPluginInfo(oldPluginInfo);
                }
            }
            return true;
        } catch (IOException e) {
            // Reached when an asset named in the list cannot be opened, since copyPluginFromAssets
            // lets the IOException through.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides the update in this order. A missing record or missing file gives true; a lower new
     * version gives false. An equal version gives false when requireLocal is off, or when the MD5
     * matches. Anything else gives true. For example, with versions 3 and 3, requireLocal true and
     * matching MD5 the answer is false, while version 4 over 3 gives true.
     */
    private boolean requireUpdate(SdkPluginInfo oldPluginInfo, SdkPluginInfo newPluginInfo, boolean requireLocal) {
        //判断是否需要更新
        Logger.e("oldPluginInfo=" + oldPluginInfo);
        Logger.e("newPluginInfo=" + newPluginInfo);
        File rootPluginFile = InnerSdkManager.getInstance().getAppContext().getFilesDir().getParentFile();
        File pluginDir = new File(rootPluginFile, SdkPluginInfoManager.HUOSDKV_8);
        // The file is located by the new record's code plus ".apk", not by the map key, so the two
        // must agree for the existence check to mean anything.
        File pluginFile = new File(pluginDir, newPluginInfo.getCode() + SdkPluginInfoManager.PLUGIN_FILE_SUFFIX);

        if (oldPluginInfo == null || !pluginFile.exists()) {
            return true;
        } else if (newPluginInfo.getVersion() < oldPluginInfo.getVersion()) {
            return false;
        } else if (newPluginInfo.getVersion() == oldPluginInfo.getVersion()) {
            if (!requireLocal) {
                return false;
            }
            String pluginMd5 = FileUtils.getFileMD5ToString(pluginFile);
            Logger.d(newPluginInfo.getPlugin_name() + " local md5=" + pluginMd5);
            Logger.d("newPluginInfo_md5=" + newPluginInfo.getMd5());
            // A new record with no MD5 can never match, so an equal version with requireLocal on
            // is always recopied.
            if (newPluginInfo.getMd5() != null && newPluginInfo.getMd5().equalsIgnoreCase(pluginMd5)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 从assets文件获取plugin数据
     * 实现把assets的文件复制本地
     */
    private boolean copyPluginFromAssets(String fileName) throws IOException {
        // Reads huosdkv8/<fileName> from assets and writes it under the same name in the plugin
        // folder; the result is whatever the write helper reports.
        AssetManager assetManager = InnerSdkManager.getInstance().getAppContext().getAssets();
        File rootPluginFile = InnerSdkManager.getInstance().getAppContext().getFilesDir().getParentFile();
        File pluginDir = new File(rootPluginFile, SdkPluginInfoManager.HUOSDKV_8);
        InputStream is = assetManager.open(SdkPluginInfoManager.HUOSDKV_8 + "/" + fileName);
        return FileIOUtils.writeFileFromIS(new File(pluginDir, fileName), is);
    }
}
