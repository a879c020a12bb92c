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

    LoginTask(LoginManager loginManager, Context ctx, int seconds, String bgpUrl, UserSession account, boolean retry) {
        super(ctx, seconds);
        this.loginManager = loginManager;
        this.url = bgpUrl;
        this.account = account;
        this.retry = retry;
    }

    @Override
    protected void onConfirm() {
        if (this.loginManager.loginTask != null) {
            this.loginManager.loginTask.dismiss();
        }
        // Only a non-empty url that contains "bgp" goes to requestAutoLoginData; anything
        // else, including null, uses autoLogin.
        if (!TextUtils.isEmpty(this.url) && this.url.contains("bgp")) {
            this.loginManager.requestAutoLoginData(this.url, this.account, this.retry);
        } else {
            this.loginManager.autoLogin(this.account, this.retry);
        }
    }

    @Override
    protected void onCancel() {
        if (this.loginManager.loginTask != null) {
            this.loginManager.loginTask.stop();
            if (this.loginManager.loginTask.isShowing()) {
                // Cancelling a retry returns to the login page and resets loginState to 1 before
                // closing.
                if (this.retry) {
                    this.loginManager.showLogin();
                    this.loginManager.loginState = 1;
                }
                this.loginManager.loginTask.dismiss();
            }
            // loginTask is cleared even when it was no longer active.
            this.loginManager.loginTask = null;
        }
    }
}
