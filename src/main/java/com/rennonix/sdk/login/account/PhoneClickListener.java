/*
 * Dispatches clicks in PhoneInputView by view identity. The next button submits, and the username
 * link and service view go to the callback; with a null callback those two do nothing. Any other
 * view, such as the hidden send button, matches no branch.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class PhoneClickListener implements android.view.View.OnClickListener {
    final PhoneInputView owner;
    PhoneClickListener(PhoneInputView phoneinputview) {
        owner = phoneinputview;
    }
    public void onClick(View view) {
        if (view == owner.nextButton) {
            owner.submit();
            return;
        }
        if (view == owner.usernameLink) {
            if (owner.callback != null) {
                owner.callback.onUserNameClick(owner);
            }
            return;
        } else if (view == owner.serviceView && owner.callback != null) {
            owner.callback.onServiceClick();
        }
    }
}
