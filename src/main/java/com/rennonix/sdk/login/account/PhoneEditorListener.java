package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.widget.TextView;

class PhoneEditorListener implements android.widget.TextView.OnEditorActionListener {
    final PhoneInputView owner;

    PhoneEditorListener(PhoneInputView phoneinputview) {
        owner = phoneinputview;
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
