/*
 * Reacts to the buttons of the anti-addiction dialog. Each button either closes the login UI
 * through LoginManager and resets its popupActive flag, or goes on to a logout or the real-name
 * page. A pending logout is carried by LoginManager.logoutListener. When that listener is present,
 * the confirm and known actions replay logout with it; when it is absent, they show a 注销失败 message
 * instead.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.account.AntiAddictionDialog;

class AntiAddictionDialogListener implements AntiAddictionDialog.ActionListener {
    /**
     * Shared manager whose dialog, flags and pending listener these callbacks change.
     */
    final LoginManager loginManager;

    AntiAddictionDialogListener(LoginManager manager) {
        loginManager = manager;
    }

    @Override
    public void onCloseClick(AntiAddictionDialog antiAddictionDialog) {
        // The close button always closes the UI and clears popupActive, whatever state the dialog
        // is in.
        loginManager.closeDialog();
        loginManager.popupActive = false;
    }

    @Override
    public void onConfirmClick(AntiAddictionDialog antiAddictionDialog, int i) {
        // Only i == 1 resumes the pending listener; any other value just closes and clears the
        // pending flag.
        if (i == 1) {
            loginManager.closeDialog();
            loginManager.popupActive = false;
            if (loginManager.logoutListener != null) {
                loginManager.logout(loginManager.logoutListener);
            } else {
                // Without a pending listener, the error is shown after everything is already
                // closed.
                loginManager.showMessage("注销失败", 1);
            }
        } else {
            loginManager.closeDialog();
            loginManager.popupActive = false;
        }
    }

    @Override
    public void onRealNameClick(AntiAddictionDialog antiAddictionDialog) {
        // loginState is set to 1 first, so showRealName shows the page in the open dialog.
        loginManager.loginState = 1;
        loginManager.showRealName(Boolean.valueOf(false));
    }

    @Override
    public void onKnownClick(AntiAddictionDialog antiAddictionDialog, int status) {
        // The UI is closed before status is looked at, so every status ends with it closed.
        loginManager.closeDialog();
        // Status 0 clears pending. Status 1 resumes the pending listener and leaves the flag set;
        // other values only close.
        if (status == 0) {
            loginManager.popupActive = false;
        } else if (status == 1) {
            if (loginManager.logoutListener != null) {
                loginManager.logout(loginManager.logoutListener);
            } else {
                loginManager.popupActive = false;
                loginManager.showMessage("注销失败", 1);
            }
        }
    }
}
