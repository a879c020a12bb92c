/*
 * Carries out a confirmed deletion for one list row. It dismisses the dialog, lets LoginPanel's
 * listener delete the account, and clears the username field if it still shows that name. It then
 * reloads the panel's accounts and tells the adapter to redraw. The reload and redraw run even
 * when no listener is set.
 */
package com.rennonix.sdk.login.account;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

class DeleteConfirmListener
        implements android.content.DialogInterface.OnClickListener {

    final LoginPanel.AccountViewHolder item;

    final DeleteAccountClickListener owner;

    DeleteConfirmListener(DeleteAccountClickListener deleteaccountclicklistener, LoginPanel.AccountViewHolder accountviewholder) {
        owner = deleteaccountclicklistener;
        item = accountviewholder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        if (owner.owner.listener != null) {
            owner.owner.listener.onDeleteAccount(owner.owner, item.account);
            // clear the username field if it still shows the deleted account
            if (((new StringBuilder()).append("").append(owner.owner.usernameInput.editText.getText().toString()).toString()).equals(item.account.username))
                owner.owner.usernameInput.editText.setText("");
        }
        owner.owner.refreshAccounts();
        owner.owner.refreshAccountPanel();
        ((BaseAdapter) owner.owner.accountList.getAdapter()).notifyDataSetChanged();
    }
}
