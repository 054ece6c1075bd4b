/*
 * Checks and starts the plugin loader; it is called on the worker thread that
 * InnerSdkManager.loadSdk uses. load first checks the plugin files with PluginUpdater and then
 * chains class loaders for the prerequisite plugins. It resolves SDK_API through that chain and
 * calls its loadAllPlugin with the app context, the local plugin info JSON and SdkHostApi.class.
 * On either failure it calls initError on the init listener itself and returns false.
 */
package com.zenrotor.gamesdk.inner;

import com.zenrotor.gamesdk.dl.PluginUpdater;
import com.zenrotor.gamesdk.dl.SdkPluginInfoManager;
import com.zenrotor.gamesdk.util.Logger;
import com.zenrotor.gamesdk.util.ReflectUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.TreeMap;

public class ZenroTorDL {


    private static class SingletonHolder {
        public static final ZenroTorDL instance = new ZenroTorDL();
    }

    public static ZenroTorDL getInstance() {
        return SingletonHolder.instance;
    }

    private ZenroTorDL() {
    }

    public static final String SDK_API = "com.zenrotor.dl.SdkDLApi";

    private ReflectUtils reflect;

    /**
     * 加载、初始化SDK_CORE插件
     */
    public boolean load() {
        if (!PluginUpdater.getInstance().checkPluginIsOK()) {
            InnerSdkManager.getInstance().getOnInitSdkListener().initError("-1", "更新插件失败，请重新打开应用再次尝试！");
            return false;
        } else {
            reflect = ReflectUtils.reflect(SDK_API, loadPreClass());
            // The reflective result is cast and unboxed, so loadAllPlugin has to return a non-null
            // Boolean.
            if (!(Boolean) reflect.method("loadAllPlugin", InnerSdkManager.getInstance().getAppContext(), SdkPluginInfoManager.getLocalSdkPluginInfoJSON(), SdkHostApi.class).get()) {
                InnerSdkManager.getInstance().getOnInitSdkListener().initError("-1", "加载插件失败，请重新打开应用再次尝试！");
                return false;
            }
        }
        Logger.e("加载插件完成!");
        return true;
    }

    /**
     * 加载依赖插件
     *
     * @return 依次串联各依赖插件后的类加载器
     */
    private ClassLoader loadPreClass() {

        // The TreeMap iterates in ascending integer key order, so each plugin's loader is parented
        // to the one before it: entries 1 and 2 give a loader for 2 that delegates to 1, then to
        // the starting parent. With no entries, that parent itself is returned.
        TreeMap<Integer, String> preClassPlugins = SdkPluginInfoManager.getPreClassSdks();
        // The chain starts from the parent of this class's loader, not the loader itself, so
        // classes of the host app's own loader are not reachable through it.
        ClassLoader parentClassLoader = getClass().getClassLoader().getParent();
        File rootDir = InnerSdkManager.getInstance().getAppContext().getFilesDir().getParentFile();

        File pluginDir = new File(rootDir, SdkPluginInfoManager.HUOSDKV_8);
        File pluginOutDir = new File(pluginDir, "optimized");
        File pluginLibDir = new File(pluginDir, "lib");
        for (String preClassPlugin : preClassPlugins.values()) {
            File pluginApk = new File(pluginDir, preClassPlugin);

            if(!pluginOutDir.exists()) {
                pluginOutDir.mkdirs();
            }
            if(!pluginLibDir.exists()) {
                pluginLibDir.mkdirs();
            }
            parentClassLoader = new DexClassLoader(pluginApk.getAbsolutePath(), pluginOutDir.getAbsolutePath(), pluginLibDir.getAbsolutePath(), parentClassLoader);
        }
        return parentClassLoader;
    }
}
