/*
 * Wraps a MessageListener so that every answer first clears the static WeChatPay.instance. It then
 * forwards the code and message to the wrapped listener when there is one.
 */
package com.rennonix.sdk.pay.channel;

import com.rennonix.sdk.pay.MessageListener;

final class WeChatPayCallbackWrapper implements MessageListener {
    final MessageListener delegate;

    WeChatPayCallbackWrapper(MessageListener messageListener) {
        delegate = messageListener;
    }

    @Override
    public void onMessage(int code, CharSequence msg) {
        if (WeChatPay.instance != null) {
            WeChatPay.instance = null;
        }
        if (delegate != null) {
            delegate.onMessage(code, msg);
        }
    }
}
