/*
 * Routes clicks from the forgot-password form by matching the clicked view against the form's
 * fields. The SMS send button passes the typed phone text, the stored phone and password and the
 * row's sending state to the listener. The confirm button calls submit, and the forgot link asks
 * the listener to close the form.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
    final ForgetPasswordView presenter;

    ForgetPasswordClickListener(ForgetPasswordView forgetPasswordView) {
        this.presenter = forgetPasswordView;

    }

    @Override
    public void onClick(View view) {
        // A click on any view other than these three does nothing.
        if (view == this.presenter.smsRow.sendButton) {
            if (this.presenter.listener != null) {
                this.presenter.listener.onSendSms(
                        this.presenter,
                        this.presenter.phoneRow.editText.getText().toString(),
                        this.presenter.phone, this.presenter.password,
                        this.presenter.smsRow.isSending()
                );
            }

        } else if (view == this.presenter.confirmButton) {
            this.presenter.submit();
        } else if (view == this.presenter.forgotLink) {
            this.presenter.listener.onClose(this.presenter);
        }
    }
}
