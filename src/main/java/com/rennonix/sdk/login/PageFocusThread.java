/*
 * Thread body that reads the FloatingView stored in a view's tag and passes it to
 * LoginManager.requestFocusLater, so focus is requested for that page.
 */
package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.login.account.FloatingView;

/**
 * The view's tag must hold a FloatingView, or the cast in run throws.
 */
class PageFocusThread extends Thread {
    final LoginManager loginManager;
    final View view;

    PageFocusThread(LoginManager manager, View target) {
        this.loginManager = manager;
        this.view = target;
    }

    @Override
    public void run() {
        FloatingView page = (FloatingView) view.getTag();
        this.loginManager.requestFocusLater(page);
    }
}
