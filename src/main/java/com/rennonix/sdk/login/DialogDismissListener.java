package com.rennonix.sdk.login;

import android.content.DialogInterface;

/**
 * Any dismissal, by button or otherwise, resets LoginManager through resetViews.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final LoginManager manager;

    DialogDismissListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        manager.resetViews();
    }
}
