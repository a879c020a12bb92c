/*
 * Runs after a transition: focuses the username field when the target page is a LoginPanel, and in
 * every case clears the login manager's animating flag.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.account.FloatingView;
import com.rennonix.sdk.login.account.LoginPanel;

class FocusThread extends Thread {
    final LoginManager loginManager;
    final FloatingView panel;

    FocusThread(LoginManager manager, FloatingView target) {
        loginManager = manager;
        panel = target;
    }

    @Override
    public void run() {
        if (panel instanceof LoginPanel) {
            LoginPanel loginPanel = (LoginPanel) panel;
            loginPanel.usernameInput.editText.requestFocus();
        }
        loginManager.animating = false;
    }
}
