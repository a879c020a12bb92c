/*
 * Dismisses the given AlertDialog when an item of a KefuView is clicked, whatever its index.
 */
package com.rennonix.sdk.login;

import android.app.AlertDialog;

import com.rennonix.sdk.kefu.KefuView;

class DialogButtonListener implements KefuView.OnItemClickListener {
    final LoginManager manager;
    final AlertDialog dialog;

    DialogButtonListener(LoginManager manager, AlertDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int index) {
        dialog.dismiss();
    }
}
