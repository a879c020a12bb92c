/*
 * Toggles the saved-account dropdown when the arrow button on the username field is tapped,
 * closing it if open and opening it otherwise.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
    final LoginPanel panel;

    DropdownClickListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.isAccountPanelShown()) {
            panel.hideAccountPanel();
        } else {
            panel.showAccountPanel();
        }
    }
}
