/*
 * Reports the role submission result: success carries no data, and failure carries a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 上传角色信息回调
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
