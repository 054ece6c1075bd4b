/*
 * Payment failure value carrying a code, message and amount, all set together by its one
 * constructor.
 */
package com.zenrotor.gamesdk.model;

/**
 * 支付失败信息
 */
@NotProguard
public class PaymentErrorMsg {
    public int code;
    public String msg;
    public float amount;

    public PaymentErrorMsg(int code, String msg, float amount) {
        this.code = code;
        this.msg = msg;
        this.amount = amount;
    }
}
