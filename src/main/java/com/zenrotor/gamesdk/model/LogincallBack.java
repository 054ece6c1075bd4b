/*
 * Login result holding a member id and token; SdkHostApi builds it from JSON.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录成功信息，游戏方凭此向服务端校验登录
 */
@NotProguard
public class LogincallBack {
    public String mem_id;
    public String user_token;
}
