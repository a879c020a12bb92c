/*
 * Routes clicks from the dialog's four buttons to its ActionListener by comparing the clicked
 * view's identity with each button field.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class AntiAddictionClickListener implements View.OnClickListener {
    final AntiAddictionDialog owner;

    AntiAddictionClickListener(AntiAddictionDialog v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        // Confirm passes the dialog's current stage and known passes its type; any other view
        // falls through with no call.
        if (v == owner.closeButton) {
            owner.listener.onCloseClick(owner);
        } else if (v == owner.confirmButton) {
            owner.listener.onConfirmClick(owner, owner.stage);
        } else if (v == owner.realNameButton) {
            owner.listener.onRealNameClick(owner);
        } else if (v == owner.knownButton) {
            owner.listener.onKnownClick(owner, owner.type);
        }
    }
}
