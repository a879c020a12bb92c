/*
 * Receives change notices from both input fields of a LoginPanel and, while a saved login is
 * filled in, resets that state on the first real edit.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class FieldTextListener implements BaseInputField.TextChangeListener {
    final LoginPanel panel;

    FieldTextListener(LoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onBeforeChange(BaseInputField field, CharSequence s) {
        // The first edit after a saved account was filled in drops the password placeholder
        if (!this.panel.usernameInput.maskActive || !this.panel.passwordInput.maskActive) {
            if (field == this.panel.passwordInput) {
                String text = s.toString();
                // Text equal to the placeholder, as fillAccount writes it, returns true without
                // resetting the flags.
                if (this.panel.maskedPassword.equals(text)) {
                    return true;
                }
            }

            // The flags go back to true before the password is cleared, so any change callback
            // raised by that setText skips this block. A password edit returns true and a username
            // edit returns false.
            this.panel.usernameInput.maskActive = true;
            this.panel.passwordInput.maskActive = true;
            this.panel.passwordInput.editText.setText("");
            this.panel.passwordInput.clearButton.setVisibility(View.GONE);
            if (field == this.panel.passwordInput) {
                return true;
            }
        }

        return false;
    }
}
