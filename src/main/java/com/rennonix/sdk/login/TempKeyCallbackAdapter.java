/*
 * Bridges key-fetch results into TempAccountManager: a received key continues guest login, and a
 * failure goes to the manager's listener if one is set.
 */
package com.rennonix.sdk.login;

class TempKeyCallbackAdapter implements TempAccountManager.TempKeyCallback {
    final TempAccountManager manager;

    TempKeyCallbackAdapter(TempAccountManager tempAccountManager) {
        this.manager = tempAccountManager;
    }

    @Override
    public void onKeyReceived(String sykey) {
        this.manager.loginWithTempAccount(sykey);
    }

    @Override
    public void onKeyFailed(String error) {
        if (this.manager.listener != null) {
            this.manager.listener.onFailure(error);
        }
    }
}
