/*
 * Dispatches taps from a BindPhoneView by comparing the tapped view with its confirm, close and
 * SMS send buttons. Confirm goes through submit; the others call the owner's listener directly and
 * are dropped when none is set.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {

    final BindPhoneView owner;

    BindPhoneClickListener(final BindPhoneView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if(view == owner.confirmButton) {
            owner.submit();

        }else if (view == owner.closeButton) {
            if (owner.listener != null) {
                owner.listener.onClose(owner);
            }


        } else if (view == owner.smsRow.sendButton) {
            if (owner.listener != null) {
                // Passes the phone field's current text and the SMS row's sending flag, so the
                // listener can tell whether a send is already under way.
                owner.listener.onSendSms(owner, owner.phoneRow.editText.getText().toString(),
                        owner.countryCode,
                        owner.sessionId,
                        owner.smsRow.isSending());
            }

        }
    }

}
