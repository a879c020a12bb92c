/*
 * Submits the change-password form when the keyboard's done action fires on the new-password
 * field. Returning true consumes that action; returning false leaves every other action to the
 * default handling.
 */
package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChangePasswordByOldPasswordEditorListener implements TextView.OnEditorActionListener {

    final ChangePasswordByOldPasswordView owner;

    ChangePasswordByOldPasswordEditorListener(final ChangePasswordByOldPasswordView view) {
        this.owner = view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submit();
            return true;
        }
        return false;
    }

}
