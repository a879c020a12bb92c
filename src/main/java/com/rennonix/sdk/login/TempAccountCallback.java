/*
 * Receives the guest login result: both paths clear the running flag, hide loading and drop the
 * temp account manager. Success hands the JSON to doLogin with type 2, while failure shows a
 * warning and returns to the login page only for automatic logins.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 临时账号登录回调
 */
class TempAccountCallback implements TempAccountManager.TempLoginListener {
    final LoginManager loginManager;
    final boolean autoLogin;

    TempAccountCallback(LoginManager manager, boolean isAuto) {
        loginManager = manager;
        autoLogin = isAuto;
    }

    @Override
    public void onFailure(String msg) {
        LogUtils.log("LoginManager", "临时账号登录失败， msg is " + msg);
        loginManager.guestLoginRunning = false;
        loginManager.hideLoading();
        // An empty server message falls back to a fixed guest-login failure text.
        String tip = TextUtils.isEmpty(msg) ? "游客登录失败，请用注册或者用正式帐号登录！" : msg;
        ToastUtils.showWarning(loginManager.activityContext, tip);
        loginManager.tempAccountManager = null;
        // A manual attempt stays on the current page after the warning; only an automatic one
        // falls back to the login page.
        if (autoLogin) {
            loginManager.showLogin();
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        LogUtils.log("LoginManager", "临时账号登录成功  json is " + json);
        loginManager.guestLoginRunning = false;
        loginManager.hideLoading();
        boolean isAuth = loginManager.doLogin(2, json, true);
        this.loginManager.tempAccountManager = null;
        // A false result from doLogin sends the user back to the login page.
        if (!isAuth) {
            loginManager.showLogin();
        }
    }
}
