/*
 * Holds the three outcome codes and the one routine that turns an outcome into a listener call.
 * handleBack is the cancel path that close buttons use.
 */
package com.rennonix.sdk.pay.view;

import android.os.Bundle;

import com.rennonix.sdk.SdkListener;
import com.rennonix.sdk.pay.PayInfo;
import com.rennonix.sdk.pay.PayManager;
import com.rennonix.sdk.pay.ViewStack;
import com.rennonix.sdk.pay.service.PaymentService;

/**
 * Ends the pay flow and tells the game its outcome through PayManager's listener, once.
 */
public class PayViewHelper {
    /**
     * Internal codes used only by report; they are never passed to the game.
     */
    static final int SUCCESS = 0;
    static final int FAILURE = 1;
    static final int CANCEL = 2;

    /**
     * Back with a single view left: leaving before a result is a cancel; a result already shown
     * was reported when it was shown. Back is ignored while the order's result is being asked for.
     */
    public static void handleBack(ViewStack stack) {
        // A press during a query does nothing, so the user cannot cancel an order whose result is
        // still on its way.
        if (PaymentService.getInstance().isQuerying()) {
            return;
        }
        report(stack, CANCEL, null);
        stack.onDismiss();
    }

    /**
     * The listener is cleared first, so each flow reports one outcome. Success carries the
     * product's extras (name, money, callbackInfo).
     */
    static void report(ViewStack stack, int outcome, String message) {
        SdkListener listener = PayManager.getListener();
        // Cleared before the null check and before the call, so any second report for this flow
        // finds no listener.
        PayManager.clearListener();
        if (listener == null) {
            return;
        }
        if (outcome == SUCCESS) {
            Bundle bundle = new Bundle();
            PayInfo payInfo = (PayInfo) stack.getAttribute("product");
            if (payInfo != null) {
                bundle.putString("name", payInfo.productName);
                bundle.putInt("money", payInfo.money);
                bundle.putString("callbackInfo", payInfo.callbackInfo);
            }
            listener.onSuccess(bundle);
        } else if (outcome == FAILURE) {
            // Failures always carry code 0; the detail is only in the message.
            listener.onFailure(0, message);
        } else {
            listener.onCancel();
        }
    }
}
