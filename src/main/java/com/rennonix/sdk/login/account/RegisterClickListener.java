/*
 * Routes RegisterView clicks. The SMS send button asks the callback for a code with the stored
 * verify code, phone, password and sending flag, and is skipped when no callback is set. The
 * finish button runs submit.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class RegisterClickListener implements android.view.View.OnClickListener {
    final RegisterView owner;

    RegisterClickListener(RegisterView registerview) {
        owner = registerview;
    }

    public void onClick(View view) {
        if (view == owner.smsPanel.sendButton) {
            if (owner.callback != null) {
                owner.callback.onRequestCode(owner, owner.verifyCode, owner.phoneNumber, owner.password, owner.smsPanel.isSending());
            }
        } else if (view == owner.submitButton) {
            owner.submit();
        }
    }
}
