/*
 * Attached to the password field by LoginPanel, so the keyboard action there runs the same submit
 * path as the login button.
 */
package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The Done key submits the form. Other actions get default handling.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    final LoginPanel panel;

    EditorActionListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.panel.submit();
            // True reports the action as consumed; false leaves it to the framework.
            return true;
        } else {
            return false;
        }
    }
}
