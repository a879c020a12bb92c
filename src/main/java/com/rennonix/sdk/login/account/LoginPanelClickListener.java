/*
 * Routes clicks on the panel's buttons and customer service label to the matching LoginListener
 * callback, picking it by comparing the clicked view with the panel's fields by identity. The
 * submit button goes through LoginPanel.submit, so the saved-login mode substitution applies.
 * Clicks are ignored while no listener is set, and a view matching none of the fields does
 * nothing.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class LoginPanelClickListener implements View.OnClickListener {
    final LoginPanel panel;

    LoginPanelClickListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (panel.listener != null) {
            if (view == panel.submitButton) {
                panel.submit();
            } else if (view == panel.guestLoginButton) {
                panel.listener.onGuestLoginClicked(panel);
            } else if (view == panel.accountRegisterButton) {
                panel.listener.onAccountRegisterClicked(panel);
            } else if (view == panel.phoneRegisterButton) {
                panel.listener.onPhoneRegisterClicked(panel);
            } else if (view == panel.forgotPasswordButton) {
                panel.listener.onForgotPasswordClicked();
            } else if (view == panel.quickRegisterButton) {
                panel.listener.onQuickRegisterClicked();
            } else if (view == panel.serviceView) {
                panel.listener.onCustomerServiceClicked();
            }

        }
    }
}
