/*
 * Base of every pay-flow screen. getView gives the view to place, the stack arrives through
 * setViewStack, and onShow, onHide and destroy are empty hooks that subclasses override for
 * animation or cleanup.
 */
package com.rennonix.sdk.pay.view;

import android.view.View;

import com.rennonix.sdk.pay.ViewStack;

/**
 * A screen of the pay flow shown in a ViewStack. getView's layout params must be null (the stack
 * then sizes it by orientation) or RelativeLayout.LayoutParams.
 */
public abstract class PayView {
    protected ViewStack viewStack;

    public abstract View getView();

    public void setViewStack(ViewStack viewStack) {
        this.viewStack = viewStack;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void destroy() {
    }
}
