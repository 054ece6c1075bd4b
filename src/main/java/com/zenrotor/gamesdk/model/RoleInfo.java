/*
 * Role details for submission: role_level defaults to 0 and the strings default to null.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏角色信息
 */
@NotProguard
public class RoleInfo {
    public String role_id;
    public String role_name;
    public int role_level;
    public String server_id;
}
