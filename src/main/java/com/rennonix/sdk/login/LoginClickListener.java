package com.rennonix.sdk.login;

import android.view.View;

/**
 * A click only saves the current page state.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginManager loginManager;

    LoginClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View v) {
        this.loginManager.saveCurrentPageState();
    }
}
