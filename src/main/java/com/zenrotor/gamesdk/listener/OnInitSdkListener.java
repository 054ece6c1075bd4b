/*
 * Reports the result of initSdk: success or failure, each with a string code and message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * sdk初始化回调
 */
public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
