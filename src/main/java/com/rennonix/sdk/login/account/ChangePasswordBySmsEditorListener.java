package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChangePasswordBySmsEditorListener implements TextView.OnEditorActionListener {
    final ChangePasswordBySmsView owner;

    ChangePasswordBySmsEditorListener(ChangePasswordBySmsView changepasswordview) {
        owner = changepasswordview;
    }

    /**
     * the Done action submits; returning true consumes it, and other actions
     * fall through to default handling
     */
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submit();
            return true;
        } else {
            return false;
        }
    }
}
