/*
 * A countdown that ends a WeChatPay attempt. Ticks are ignored; only onFinish acts, reporting code
 * 201 with a timeout message that asks for a retry on a good network, then calling cleanupAll.
 */
package com.rennonix.sdk.pay.channel;

import android.os.CountDownTimer;

/**
 * Starts itself: WeChatPay.startTimeout only creates it. Fires when the payment app was not
 * opened in time.
 */
class PayTimeoutTimer extends CountDownTimer {
    final WeChatPay owner;

    PayTimeoutTimer(WeChatPay payment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = payment;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (owner.callback != null) {
            owner.callback.onMessage(201, "支付超时，请在网络良好环境下重试");
        }
        owner.cleanupAll();
    }
}
