package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEditorListener implements android.widget.TextView.OnEditorActionListener {
    final RegisterView owner;

    RegisterEditorListener(RegisterView registerview) {
        owner = registerview;
    }

    /**
     * action id 6 is EditorInfo.IME_ACTION_DONE and triggers submit; returning false leaves other
     * actions to default handling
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
