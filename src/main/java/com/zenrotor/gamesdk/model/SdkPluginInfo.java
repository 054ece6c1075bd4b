/*
 * One plugin entry parsed from JSON. The fields are public and the getters only read them; url is
 * the only field with a setter, so it can be replaced after parsing.
 */
package com.zenrotor.gamesdk.model;

/**
 * 插件信息，assets/huosdkv8/plugin.json 与插件更新接口都返回这种格式
 */
@NotProguard
public class SdkPluginInfo {
    public String code;
    public int version;
    /**
     * 小于100为依赖插件（串联类加载器），100及以上为核心插件
     */
    public int type;
    public String md5;
    public String url;
    public String update_desc;
    public String plugin_name;

    public String getCode() {
        return code;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public String getPlugin_name() {
        return plugin_name;
    }
}
