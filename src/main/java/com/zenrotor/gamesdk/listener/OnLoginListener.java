/*
 * Reports the login result: success carries a LogincallBack, and failure a LoginErrorMsg holding a
 * code and message.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;

/**
 * 登录回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
