package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.widget.TextView;

class ChangePasswordBySmsEditorListener implements android.widget.TextView.OnEditorActionListener {
    final ChangePasswordBySmsView owner;

    ChangePasswordBySmsEditorListener(ChangePasswordBySmsView changepasswordview) {
        owner = changepasswordview;
    }

    /**
     * action id 6 is EditorInfo.IME_ACTION_DONE; returning true consumes it, and other actions
     * fall through to default handling
     */
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        if (i == 6) {
            owner.submit();
            return true;
        } else {
            return false;
        }
    }
}
