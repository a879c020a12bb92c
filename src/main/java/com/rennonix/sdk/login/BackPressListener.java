/*
 * Handles the back key on the login dialog: ignored while loading or while a panel is shown, it
 * needs a second press within 600 ms, then cancels requests, clears pages, closes the dialog and
 * may report cancellation.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.ui.base.BackKeyDialog;

class BackPressListener implements BackKeyDialog.OnBackPressListener {
    final LoginManager loginManager;

    BackPressListener(LoginManager manager) {
        this.loginManager = manager;
    }

    @Override
    public void onBackPressed() {
        if (loginManager.isLoadingShown() || this.loginManager.panelShown) {
            return;
        }
        // 600毫秒内连续按两次返回才关闭
        if (System.currentTimeMillis() - this.loginManager.lastBackPressTime >= 600) {
            // Example: a press at t=1000 only stores 1000; a press at t=1400 is 400 ms later,
            // falls through and closes.
            this.loginManager.lastBackPressTime = System.currentTimeMillis();
            return;
        }
        ApiRequest.cancelAll();
        if (!loginManager.popupActive) {
            this.loginManager.currentUser = null;
        }
        loginManager.loginCanceled = true;
        loginManager.clearPages();
        loginManager.closeDialog();
        // Cancel is reported when a listener exists and either no popup is active or the popup is
        // a switch-account one.
        if ((this.loginManager.loginListener != null && !this.loginManager.popupActive) || (this.loginManager.loginListener != null && this.loginManager.isSwitchAccount && this.loginManager.popupActive)) {
            this.loginManager.loginListener.onCancel();
        }
        // popupActive is cleared only after the checks above, which read it.
        if (this.loginManager.popupActive) {
            this.loginManager.popupActive = false;
        }
    }
}
