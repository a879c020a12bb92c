/*
 * Lets any view it is attached to pass its taps to LoginManager.hideKeyboard; the clicked view
 * itself is ignored.
 */
package com.rennonix.sdk.login;

import android.view.View;

/**
 * A click only hides the keyboard of the current page.
 */
class HideKeyboardClickListener implements View.OnClickListener {
    final LoginManager loginManager;

    HideKeyboardClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View v) {
        this.loginManager.hideKeyboard();
    }
}
