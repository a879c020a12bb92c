/*
 * Handles a tap on a saved-account row: it reads the row's view holder from the view's tag, closes
 * the dropdown, and, when a holder is present, fills the form with that row's account.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {
    final LoginPanel panel;

    AccountItemClickListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        LoginPanel.AccountViewHolder holder = (LoginPanel.AccountViewHolder) view.getTag();
        this.panel.hideAccountPanel();
        if (holder != null) {
            LoginPanel.selectAccount(this.panel, holder.account);
        }

    }
}
