/*
 * Thread body that reads loginPanel and its passwordInput with no null check, so both must be set
 * before it runs.
 */
package com.rennonix.sdk.login;

/**
 * When run, moves focus to the password field of loginPanel.
 */
class PasswordFocusThread extends Thread {
    final LoginManager manager;

    PasswordFocusThread(LoginManager loginManager) {
        this.manager = loginManager;
    }

    @Override
    public void run() {
        this.manager.loginPanel.passwordInput.editText.requestFocus();
    }
}
