/*
 * A Runnable that reports a WeChatPay failure to the callback, if one is set, as code 201 with the
 * given message, then calls cleanupAll.
 */
package com.rennonix.sdk.pay.channel;

class PayErrorTask implements Runnable {
    final WeChatPay owner;
    final String message;

    PayErrorTask(WeChatPay payment, String msg) {
        owner = payment;
        message = msg;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onMessage(201, message);
        }
        owner.cleanupAll();
    }
}
