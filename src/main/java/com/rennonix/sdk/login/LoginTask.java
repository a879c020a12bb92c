package com.rennonix.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.ui.dialog.CountdownDialog;

/**
 * Countdown dialog. On confirm it starts the login through either the bgp path or the plain path.
 */
class LoginTask extends CountdownDialog {
    final LoginManager loginManager;
    final UserSession account;
    final boolean retry;
    final String url;

    LoginTask(LoginManager loginManager, Context ctx, int flags, String bgpUrl, UserSession account, boolean retry) {
        super(ctx, flags);
        this.loginManager = loginManager;
        this.url = bgpUrl;
        this.account = account;
        this.retry = retry;
    }

    @Override
    protected void onConfirm() {
        if (this.loginManager.pendingTask != null) {
            this.loginManager.pendingTask.close();
        }
        // Only a non-empty url that contains "bgp" goes to performBgpLogin; anything else,
        // including null, uses performLogin.
        if (!TextUtils.isEmpty(this.url) && this.url.contains("bgp")) {
            LoginManager.performBgpLogin(this.loginManager, this.url, this.account, this.retry);
        } else {
            LoginManager.performLogin(this.loginManager, this.account, this.retry);
        }
    }

    @Override
    protected void onCancel() {
        if (this.loginManager.pendingTask != null) {
            this.loginManager.pendingTask.stopCountdown();
            if (this.loginManager.pendingTask.isActive()) {
                // Cancelling a retry returns to the login page and resets loginStage to 1 before
                // closing.
                if (this.retry) {
                    this.loginManager.showLoginPage();
                    this.loginManager.loginStage = 1;
                }
                this.loginManager.pendingTask.close();
            }
            // pendingTask is cleared even when it was no longer active.
            this.loginManager.pendingTask = null;
        }
    }
}
