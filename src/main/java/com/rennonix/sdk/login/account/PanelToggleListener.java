/*
 * Closes the saved-account dropdown when its full-size overlay background, outside the list, is
 * tapped.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final LoginPanel panel;

    PanelToggleListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        this.panel.hideAccountPanel();
    }
}
