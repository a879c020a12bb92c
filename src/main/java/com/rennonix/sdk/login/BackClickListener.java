/*
 * Forwards each click on the back control to LoginManager.goBack, logging the click first.
 */
package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.utils.LogUtils;

class BackClickListener implements View.OnClickListener {
    final LoginManager manager;

    BackClickListener(LoginManager loginManager) {
        this.manager = loginManager;
    }

    @Override
    public void onClick(View v) {
        LogUtils.log("LoginManager", "onClickBack");
        this.manager.goBack();
    }
}
