/*
 * Builds a class loader for a single test plugin APK shipped in assets. Each load call copies the
 * APK over any earlier copy in the app's files directory. It then makes sure a "plugin" subfolder
 * exists for the optimised dex output. The loader's parent is the parent of the app's own class
 * loader, so plugin classes resolve against the platform classes but not the app's. Any failure
 * returns null.
 */
package com.zenrotor.gamesdk.dl;

import android.app.Application;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginUtil {

    private static final String PLUGIN_NAME = "testplugin-debug.apk";

    public static ClassLoader load(Application context) {
        final String pluginPath = context.getFilesDir().getAbsolutePath() + File.separator + PLUGIN_NAME;
        //dex输出路径必须为一个文件夹
        final String dexPath = context.getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator;
        File fileDir = new File(dexPath);
        // mkdir is enough because the files directory already exists, and a plain file sitting at
        // this path is removed first so a directory can take its place.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        } else if (!fileDir.isDirectory()) {
            fileDir.delete();
            fileDir.mkdir();
        }
        try {
            copyPlugin(context, pluginPath);
            // No native library path is given, so the plugin can load Java classes only.
            return new DexClassLoader(pluginPath, dexPath, null, context.getClassLoader().getParent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the asset out in 1 KB chunks; FileOutputStream truncates an existing file, and both
     * streams are closed in finally even when reading fails.
     */
    private static void copyPlugin(Context context, String outPath) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(PLUGIN_NAME);
            fos = new FileOutputStream(outPath);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
}
