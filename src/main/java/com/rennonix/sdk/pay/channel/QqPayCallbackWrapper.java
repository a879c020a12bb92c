/*
 * Clears QqPay.instance, then forwards each result to the wrapped listener, so a later
 * notifyPaymentSuccess does nothing until pay is called again.
 */
package com.rennonix.sdk.pay.channel;

import com.rennonix.sdk.pay.MessageListener;

final class QqPayCallbackWrapper implements MessageListener {
    final MessageListener delegate;

    QqPayCallbackWrapper(MessageListener messageListener) {
        delegate = messageListener;
    }

    @Override
    public void onMessage(int code, CharSequence msg) {
        if (QqPay.instance != null) {
            QqPay.instance = null;
        }
        if (delegate != null) {
            delegate.onMessage(code, msg);
        }
    }
}
