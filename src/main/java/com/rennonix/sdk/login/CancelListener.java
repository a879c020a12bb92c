package com.rennonix.sdk.login;

import com.rennonix.sdk.login.account.AntiAddictionDialog;

class CancelListener implements AntiAddictionDialog.ActionListener {
    final LoginManager loginManager;

    CancelListener(LoginManager manager) {
        loginManager = manager;
    }

    @Override
    public void onCloseClick(AntiAddictionDialog antiAddictionDialog) {
        loginManager.closeAll();
        loginManager.isAuthPending = false;
    }

    @Override
    public void onConfirmClick(AntiAddictionDialog antiAddictionDialog, int i) {
        // Only i == 1 resumes the pending listener; any other value just closes and clears the
        // pending flag.
        if (i == 1) {
            loginManager.closeAll();
            loginManager.isAuthPending = false;
            if (loginManager.pendingListener != null) {
                loginManager.resumePending(loginManager.pendingListener);
            } else {
                // Without a pending listener, the error is shown after everything is already
                // closed.
                LoginManager.showErrorMessage(loginManager, "注销失败", 1);
            }
        } else {
            loginManager.closeAll();
            loginManager.isAuthPending = false;
        }
    }

    @Override
    public void onRealNameClick(AntiAddictionDialog antiAddictionDialog) {
        // The step is set before pending is cleared.
        loginManager.realNameStep = 1;
        loginManager.setPending(Boolean.valueOf(false));
    }

    @Override
    public void onKnownClick(AntiAddictionDialog antiAddictionDialog, int status) {
        loginManager.closeAll();
        // Status 0 clears pending. Status 1 resumes the pending listener and leaves the flag set;
        // other values only close.
        if (status == 0) {
            loginManager.isAuthPending = false;
        } else if (status == 1) {
            if (loginManager.pendingListener != null) {
                loginManager.resumePending(loginManager.pendingListener);
            } else {
                loginManager.isAuthPending = false;
                LoginManager.showErrorMessage(loginManager, "注销失败", 1);
            }
        }
    }
}
