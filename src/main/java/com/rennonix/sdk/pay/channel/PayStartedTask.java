/*
 * Unlike the error and return tasks, this one reports nothing and calls only cleanup, not
 * cleanupAll.
 */
package com.rennonix.sdk.pay.channel;

/**
 * The payment app is open: stops the timer and the hidden page but keeps the callback for
 * PayReturnTask.
 */
class PayStartedTask implements Runnable {
    final WeChatPay owner;

    PayStartedTask(WeChatPay payment) {
        owner = payment;
    }

    @Override
    public void run() {
        owner.cleanup();
    }
}
