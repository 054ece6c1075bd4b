/*
 * Login failure value. The constructor sets the code and message, and both fields stay public and
 * mutable.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录失败信息
 */
@NotProguard
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
