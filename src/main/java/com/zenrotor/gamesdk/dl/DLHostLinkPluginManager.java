/*
 * Process-wide holder for one class loader. SdkHostApi.setPluginClassLoader stores it and
 * getPluginClassLoader returns it; the getter returns null until the loader is set, and a later
 * set replaces the earlier loader.
 */
package com.zenrotor.gamesdk.dl;

/**
 * 保存DL插件串联好的插件类加载器，ZenroTorCore从这里取
 */
public class DLHostLinkPluginManager {

    /**
     * The JVM initializes this holder on the first getInstance call, so exactly one instance is
     * created, lazily.
     */
    private static class SingletonHolder {
        private static final DLHostLinkPluginManager instance = new DLHostLinkPluginManager();
    }

    public static DLHostLinkPluginManager getInstance() {
        return SingletonHolder.instance;
    }

    private DLHostLinkPluginManager() {
    }

    private ClassLoader pluginClassLoader;

    public ClassLoader getPluginClassLoader() {
        return pluginClassLoader;
    }

    public void setPluginClassLoader(ClassLoader pluginClassLoader) {
        this.pluginClassLoader = pluginClassLoader;
    }
}
