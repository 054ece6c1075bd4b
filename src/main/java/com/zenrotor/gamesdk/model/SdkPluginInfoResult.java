/*
 * Response wrapper: plugin entries sit under data.list, and either level is null when the JSON
 * lacks it.
 */
package com.zenrotor.gamesdk.model;

import java.util.List;

/**
 * 插件更新接口的返回
 */
@NotProguard
public class SdkPluginInfoResult {
    public Data data;

    public static class Data {
        public List<SdkPluginInfo> list;
    }
}
