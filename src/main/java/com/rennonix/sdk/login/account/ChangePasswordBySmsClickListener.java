/*
 * Routes clicks in ChangePasswordBySmsView: the SMS send button asks the callback for a code, and
 * the confirm button runs submit.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class ChangePasswordBySmsClickListener implements android.view.View.OnClickListener {
    final ChangePasswordBySmsView owner;

    ChangePasswordBySmsClickListener(ChangePasswordBySmsView changepasswordview) {
        owner = changepasswordview;
    }

    public void onClick(View view) {
        if (view == owner.smsPanel.sendButton) {
            // Unlike submit, this path has no null check, so setCallback must run before the send
            // button is tapped. It passes the view's stored phone and password fields plus the
            // panel's sending flag.
            owner.callback.onRequestCode(owner, owner.phoneNumber, owner.password, owner.smsPanel.isSending());
        } else if (view == owner.submitButton) {
            owner.submit();
        }
    }
}
