/*
 * Opens a confirmation dialog for removing one saved account from LoginPanel's list. The clicked
 * view's tag must be that row's AccountViewHolder, or the cast throws. Its username goes into the
 * message. The confirm button gets a DeleteConfirmListener bound to that holder, and cancel only
 * dismisses.
 */
package com.rennonix.sdk.login.account;

import android.app.AlertDialog;
import android.view.View;

import com.rennonix.sdk.utils.ToastUtils;

class DeleteAccountClickListener implements View.OnClickListener {
    final LoginPanel owner;

    DeleteAccountClickListener(LoginPanel loginpanel) {
        owner = loginpanel;
    }

    public void onClick(View view) {
        LoginPanel.AccountViewHolder accountviewholder = (LoginPanel.AccountViewHolder) view.getTag();
        AlertDialog.Builder builder = ToastUtils.createDialogBuilder(owner.getContext());
        builder.setTitle("\u5E10\u53F7\u5220\u9664");
        builder.setMessage((new StringBuilder()).append("\u786E\u5B9A\u5220\u9664\u5E10\u53F7 ").append(accountviewholder.account.username).append("?").toString());
        builder.setPositiveButton("\u786E\u5B9A", new DeleteConfirmListener(this, accountviewholder));
        builder.setNegativeButton("\u53D6\u6D88", new DeleteCancelListener(this));
        builder.show();
    }
}
