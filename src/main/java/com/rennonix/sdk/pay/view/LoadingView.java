/*
 * Adapts the login screens' loader to the OverlayView contract. getView returns its root view,
 * onShow shows it with the last message set, and onHide hides it.
 */
package com.rennonix.sdk.pay.view;

import android.app.Activity;
import android.view.View;

/**
 * The spinner with a text of the login screens, as a pay overlay.
 */
public class LoadingView extends OverlayView {
    private final com.rennonix.sdk.login.account.LoadingView loading;
    /**
     * Default text until setMessage is called. A message set after onShow only appears at the next
     * onShow.
     */
    private String message = "加载中";

    public LoadingView(Activity activity) {
        loading = new com.rennonix.sdk.login.account.LoadingView(activity);
    }

    @Override
    public View getView() {
        return loading.getRootView();
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onShow() {
        loading.show(message);
    }

    @Override
    public void onHide() {
        loading.hide();
    }
}
