/*
 * Downloads plugins over HttpURLConnection with 30 s connect and read timeouts. getTotalSize adds
 * up HEAD Content-Length values, and downloadFile streams one file to disk while posting each
 * chunk size to InnerSdkManager's main handler. Both methods open connections through open and
 * disconnect in finally.
 */
package com.zenrotor.gamesdk.util;

import android.os.Message;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.model.SdkPluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 插件下载
 */
public class HttpUtils {
    private static final int TIMEOUT = 30 * 1000;

    /**
     * @return 所有插件文件的总字节数；有一个取不到大小时返回0
     */
    public static int getTotalSize(Map<String, SdkPluginInfo> pluginInfoMap) {
        int total = 0;
        for (SdkPluginInfo pluginInfo : pluginInfoMap.values()) {
            HttpURLConnection connection = null;
            try {
                connection = open(pluginInfo.getUrl());
                connection.setRequestMethod("HEAD");
                long length = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                        ? connection.getContentLengthLong() : -1;
                // One entry without a 200 response or a positive length makes the whole result 0.
                // Plugins of 1000 and 2500 bytes give 3500, but one 404 gives 0, and an empty map
                // also gives 0.
                if (length <= 0) {
                    return 0;
                }
                total += length;
            } catch (IOException e) {
                Logger.e("getTotalSize fail:" + e);
                return 0;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return total;
    }

    /**
     * 下载文件，每读到一段就给主线程发SDK_DOWN_PROGRESS，arg1为这一段的字节数
     *
     * @return 下载成功返回true
     */
    public static boolean downloadFile(String url, String path) {
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            connection = open(url);
            // Any status other than 200, including 206, returns false before any file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("down", "http code " + connection.getResponseCode());
                return false;
            }
            File file = new File(path);
            // The mkdirs result is ignored; if it fails, the FileOutputStream constructor below
            // throws instead.
            file.getParentFile().mkdirs();
            is = connection.getInputStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                Message message = Message.obtain();
                message.what = InnerSdkManager.SDK_DOWN_PROGRESS;
                // arg1 holds this chunk's byte count, not a running total, so the receiver must
                // add up the messages. Each read fills at most 8192 bytes and often fewer.
                message.arg1 = len;
                InnerSdkManager.getInstance().mainHandler.sendMessage(message);
            }
            return true;
        } catch (IOException e) {
            Logger.e("down", "download fail:" + e);
            return false;
        } finally {
            FileIOUtils.close(is);
            FileIOUtils.close(os);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        // The read timeout limits each wait for data, not the length of the whole download.
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }
}
