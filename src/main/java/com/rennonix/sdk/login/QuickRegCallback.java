/*
 * Handles the quick-register response: on failure or a non-300 code it shows a message, otherwise
 * it decrypts the returned password, fills the login panel and submits it. For a new account it
 * first passes a session bundle to the success callback and saves a screenshot. Shared
 * LoginManager state is read and set throughout, including the loading state and
 * skipBindPhoneOnce.
 */
package com.rennonix.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.PasswordCipher;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键注册回调
 */
class QuickRegCallback extends ApiRequest {
    final LoginManager loginManager;

    QuickRegCallback(LoginManager manager) {
        loginManager = manager;
    }

    @Override
    public void onFailure(HttpException e, String errorMsg) {
        super.onFailure(e, errorMsg);
        loginManager.hideLoading();
        ToastUtils.show(loginManager.activityContext, errorMsg);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        // Loading is hidden before the cancel check, so a canceled request still dismisses it.
        onRequestSuccess("quickReg", response);
        loginManager.hideLoading();
        if (this.isCancelRequested()) {
            return;
        }
        String jsonStr = (String) response.result;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            int code = jsonObj.getInt("code");
            String msg;
            // 300 is the only code treated as success; a missing message falls back to a generic
            // failure text.
            if (code != 300) {
                msg = jsonObj.optString("message", null);
                if (msg == null) {
                    msg = "一键注册失败,未知错误";
                }
                ToastUtils.show(loginManager.activityContext, msg);
                return;
            }
            // A success reply without a result object ends silently, with no toast.
            if (!jsonObj.has("result")) {
                return;
            }
            JSONObject result = jsonObj.getJSONObject("result");
            // getString throws if username, pwd, suid or access_token is missing, which lands in
            // the outer JSONException handler.
            String account = result.getString("username");
            boolean isNewReg = result.optBoolean("isNewReg");
            String pwdEnc = result.getString("pwd");
            String suid = result.getString("suid");
            String token = result.getString("access_token");
            // Any exception from decryption, filling, the callback or submit is caught here and
            // reported as a parse failure.
            try {
                String password = PasswordCipher.decrypt(pwdEnc, PasswordCipher.key);
                // Nothing happens unless both account and decrypted password are non-empty and a
                // login panel exists.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
                        && loginManager.loginPanel != null) {
                    LogUtils.log("账号:" + account);
                    loginManager.loginPanel.fillCredentials(account, password);
                    if (isNewReg) {
                        LogUtils.log("一键注册新账号....");
                        if (loginManager.successCallback != null) {
                            // 回传注册账号、suid以及token
                            UserSession userData = new UserSession();
                            userData.suid = suid;
                            userData.accessToken = token;
                            userData.username = account;
                            Bundle bundle = LoginManager.toBundle(userData);
                            loginManager.successCallback.onSuccess(new Bundle(bundle));
                            loginManager.loginPanel.saveScreenshot(
                                    loginManager.rootLayout, loginManager.activityContext, account);
                        }
                        // Set for every new account, even when no success callback is registered.
                        loginManager.skipBindPhoneOnce = true;
                    } else {
                        LogUtils.log("已经一键注册过..");
                    }
                    // Both new and existing accounts go on to submit the filled login form.
                    loginManager.loginPanel.submit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(loginManager.activityContext, "一键注册失败,解析错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginManager.hideLoading();
            ToastUtils.show(loginManager.activityContext, "一键注册失败,解析错误");
        }
    }
}
