/*
 * Plain holder of package and version strings, all null until assigned.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏信息
 */
@NotProguard
public class Game {
    public String pkg_name;
    public String app_ver;
    public String h_ver;
    public String sdk_ver;
}
