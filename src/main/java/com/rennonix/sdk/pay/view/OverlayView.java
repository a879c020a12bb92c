/*
 * The only thing this adds to PayView is setMessage, for the text shown with the loader.
 */
package com.rennonix.sdk.pay.view;

/**
 * A loader over the pay flow: popView leaves it in place, only ViewStack.dismissOverlay removes
 * it.
 */
public abstract class OverlayView extends PayView {

    public abstract void setMessage(String message);
}
