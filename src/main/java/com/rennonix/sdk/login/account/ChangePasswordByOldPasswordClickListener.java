/*
 * Dispatches taps from a ChangePasswordByOldPasswordView by comparing the tapped view with its
 * confirm button, close button and SMS link. Confirm runs submit, and the other two call the
 * owner's listener directly.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class ChangePasswordByOldPasswordClickListener implements View.OnClickListener {

    final ChangePasswordByOldPasswordView owner;

    ChangePasswordByOldPasswordClickListener(final ChangePasswordByOldPasswordView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.confirmButton) {
            owner.submit();

        } else if (view == owner.closeButton) {
            owner.listener.onClose(owner);

        } else if (view == owner.smsLink) {
            owner.listener.onSmsLink(owner);
        }
    }
}
