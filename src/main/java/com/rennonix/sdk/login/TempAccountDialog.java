/*
 * Warning dialog for unusable guest account data; confirming wipes the stored guest tokens, then
 * starts guest login again from the beginning.
 */
package com.rennonix.sdk.login;

import android.content.Context;

import com.rennonix.sdk.ui.dialog.MessageDialog;

class TempAccountDialog extends MessageDialog {
    final TempAccountManager tempManager;

    TempAccountDialog(TempAccountManager tempAccountManager, Context context) {
        super(context);
        this.tempManager = tempAccountManager;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        this.tempManager.release();
        this.tempManager.autoLogin();
    }
}
