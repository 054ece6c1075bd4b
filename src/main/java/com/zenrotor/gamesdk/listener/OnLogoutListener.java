/*
 * Reports the logout result; both methods receive an int type plus a string code and message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 注销回调
 */
public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
