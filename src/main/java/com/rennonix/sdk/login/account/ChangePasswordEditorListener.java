package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.widget.TextView;

class ChangePasswordEditorListener implements android.widget.TextView.OnEditorActionListener {
    final ChangePasswordView owner;

    ChangePasswordEditorListener(ChangePasswordView changepasswordview) {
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
