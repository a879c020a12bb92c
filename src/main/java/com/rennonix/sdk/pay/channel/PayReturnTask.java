/*
 * A Runnable that reports code 200 with the payment's orderId to its callback, if any, and then
 * calls cleanupAll.
 */
package com.rennonix.sdk.pay.channel;

class PayReturnTask implements Runnable {
    final WeChatPay owner;

    PayReturnTask(WeChatPay payment) {
        owner = payment;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onMessage(200, owner.orderId);
        }
        owner.cleanupAll();
    }
}
