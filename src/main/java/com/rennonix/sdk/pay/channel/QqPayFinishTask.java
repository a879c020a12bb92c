/*
 * Reports 200 with the owner's order id on the main thread, then clears the owner's state.
 */
package com.rennonix.sdk.pay.channel;

class QqPayFinishTask implements Runnable {
    final QqPay owner;

    QqPayFinishTask(QqPay payment) {
        owner = payment;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onMessage(200, owner.orderId);
        }
        owner.clearState();
    }
}
