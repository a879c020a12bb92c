/*
 * Clears OrderPageLauncher.instance, then forwards each result to the wrapped listener, so
 * onActivityResult is ignored until open is called again.
 */
package com.rennonix.sdk.pay.channel;

import com.rennonix.sdk.pay.MessageListener;

final class OrderCallbackWrapper implements MessageListener {
    final MessageListener delegate;

    OrderCallbackWrapper(MessageListener messageListener) {
        delegate = messageListener;
    }

    @Override
    public void onMessage(int code, CharSequence msg) {
        if (OrderPageLauncher.instance != null) {
            OrderPageLauncher.instance = null;
        }
        if (delegate != null) {
            delegate.onMessage(code, msg);
        }
    }
}
