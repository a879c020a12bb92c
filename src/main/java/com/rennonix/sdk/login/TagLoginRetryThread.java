package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.login.account.FloatingView;

/**
 * As in TagLoginThread, the tag must be a FloatingView or the cast throws.
 */
class TagLoginRetryThread extends Thread {
    final LoginManager loginManager;
    final View view;

    TagLoginRetryThread(LoginManager manager, View target) {
        this.loginManager = manager;
        this.view = target;
    }

    @Override
    public void run() {
        FloatingView page = (FloatingView) view.getTag();
        loginManager.requestFocusLater(page);
    }
}
