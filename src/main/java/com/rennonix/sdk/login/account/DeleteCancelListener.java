/*
 * Dismisses the delete-account confirmation dialog when its negative button is pressed, leaving
 * the account list and input fields untouched.
 */
package com.rennonix.sdk.login.account;

import android.content.DialogInterface;

class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    final DeleteAccountClickListener owner;

    DeleteCancelListener(DeleteAccountClickListener deleteaccountclicklistener) {
        owner = deleteaccountclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
