/*
 * Payment success value. Its single constructor takes the message and amount, and both fields
 * remain publicly writable.
 */
package com.zenrotor.gamesdk.model;

/**
 * 支付成功信息
 */
@NotProguard
public class PaymentCallbackInfo {
    public String msg;
    public float amount;

    public PaymentCallbackInfo(String msg, float amount) {
        this.msg = msg;
        this.amount = amount;
    }
}
