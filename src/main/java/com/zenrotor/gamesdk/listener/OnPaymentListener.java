/*
 * Reports the payment result: success gets a message and amount, and failure gets those plus an
 * int code.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;

/**
 * 支付回调
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo payInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
