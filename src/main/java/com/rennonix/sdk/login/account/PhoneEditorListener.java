/*
 * Lets the keyboard's Done key on the phone field act like the next button. PhoneInputView
 * registers it on its phone edit text, and it calls the same submit, so both routes hide the
 * keyboard and report the typed number.
 */
package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneEditorListener implements TextView.OnEditorActionListener {
    final PhoneInputView owner;

    PhoneEditorListener(PhoneInputView phoneinputview) {
        owner = phoneinputview;
    }

    /**
     * the Done action triggers submit; returning false leaves other
     * actions to default handling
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
