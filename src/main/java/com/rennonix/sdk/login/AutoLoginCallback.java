/*
 * Handles the server reply to a saved-account login request and routes every outcome back into
 * LoginManager. Transport failures and HTML bodies end in onAutoLoginFailed. A JSON body is
 * unwrapped, and its code is mapped to a message; codes with no message go to doLogin as type 3.
 * The autoLogin flag picks the UI cleanup: clearPages for an automatic attempt, hideLoading for
 * one the user started. A 406 reply that carries a delay reschedules the attempt through
 * startLoginTask instead of failing.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginCallback extends ApiRequest {
    /**
     * When true, the attempt is automatic: replies are dropped once loginManager.loginCanceled is
     * set, and pages are cleared instead of the loading view being hidden.
     */
    final boolean autoLogin;
    /**
     * Passed back unchanged to onAutoLoginFailed and startLoginTask, and its isTemporary flag is
     * given to doLogin.
     */
    final UserSession account;
    final String url;
    final LoginManager loginManager;

    AutoLoginCallback(LoginManager mgr, boolean auto, UserSession acct, String url) {
        this.loginManager = mgr;
        this.autoLogin = auto;
        this.account = acct;
        this.url = url;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        onRequestFailed("auto", error, msg);
        if (isCancelRequested()) {
            return;
        }
        // Only a positive parsed code gets a readable message; otherwise errorMsg stays empty and
        // just the raw msg is logged.
        int errorCode = ErrorUtils.parseErrorCode(msg);
        String errorMsg = "";
        if (errorCode > 0) {
            errorMsg = ErrorUtils.getErrorMessage(this.loginManager.activityContext, errorCode);
        }
        ErrorUtils.logError(this.loginManager.activityContext, this.url, msg, errorCode);
        if (this.autoLogin) {
            // A canceled automatic attempt returns without any callback, so the login UI stays as
            // the cancel left it.
            if (this.loginManager.loginCanceled) {
                return;
            }
            this.loginManager.clearPages();
        } else {
            this.loginManager.hideLoading();
            Log.i("LoginManager", errorMsg + "\n" + msg);
        }
        // Transport failures never ask for a relogin, so needRelogin is false here.
        this.loginManager.onAutoLoginFailed(this.account, this.autoLogin, false, errorMsg);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        onRequestSuccess("auto", response);
        if (isCancelRequested()) {
            return;
        }
        String responseText = (String) response.result;
        // An HTML body is not an API reply; a manual attempt only hides the loading view and
        // reports nothing.
        if (LoginManager.isHtml(responseText)) {
            if (this.autoLogin) {
                if (this.loginManager.loginCanceled) {
                    return;
                }
                this.loginManager.clearPages();
                this.loginManager.onAutoLoginFailed(this.account, this.autoLogin, false, "登录失败，请检查网络\n" + responseText);
                return;
            }
            this.loginManager.hideLoading();
            return;
        }
        int errorCode = 0;
        String errorMsg = "";
        // userData defaults to the whole parsed object and is narrowed to the result field only
        // when code, message and result are all present. If parsing throws, errorCode stays 0 and
        // userData stays null, so the default case hands null to doLogin.
        JSONObject userData = null;
        try {
            // Empty arrays are normalised to objects before parsing
            String safeText = responseText.replace("[]", "{}");
            JSONObject jo = new JSONObject(safeText);
            userData = jo;
            errorCode = 0;
            if (jo.has("code")) {
                if (jo.has("message")) {
                    if (jo.has("result")) {
                        LoginManager.ApiResponse result = this.loginManager.new ApiResponse(safeText);
                        errorCode = result.code;
                        errorMsg = result.message;
                        userData = result.result;
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LogUtils.log("", errorCode + ", " + errorMsg);
        String toastMsg = null;
        // needRelogin starts true and is cleared by every case except 401, 404 and 405, so only
        // those ask onAutoLoginFailed for a relogin.
        boolean needRelogin = true;
        switch (errorCode) {
            case 400:
                toastMsg = "错误请求，请重新登录 " + errorCode;
                needRelogin = false;
                break;
            case 401:
                toastMsg = "登录信息已过期，请重新登录";
                break;
            case 403:
                toastMsg = "访问失败，请重新登录 " + errorCode;
                needRelogin = false;
                break;
            case 404:
                toastMsg = "登录信息已过期，请重新登录 " + errorCode;
                break;
            case 405:
                toastMsg = "您已修改密码，请重新登录";
                break;
            case 406:
                toastMsg = "登录繁忙，请您稍后再尝试登录";
                // The server message carries the retry delay in parentheses
                if (!TextUtils.isEmpty(errorMsg)) {
                    int leftIdx = errorMsg.indexOf("(");
                    int rightIdx = errorMsg.indexOf(")");
                    // Worked example: an errorMsg of "busy(30)" gives leftIdx 4 and rightIdx 7, so
                    // retryAfter is 30 and the login is rescheduled. A "(" at index 0, a missing
                    // bracket, an unparsable span or a value of 0 falls through to the toast.
                    if (leftIdx > 0 && rightIdx > 0) {
                        try {
                            int retryAfter = Integer.valueOf(errorMsg.substring(leftIdx + 1, rightIdx)).intValue();
                            if (retryAfter > 0) {
                                // Returns before any toast, so a rescheduled attempt reports no
                                // failure; the retry reuses getRequestUrl() as its URL.
                                this.loginManager.startLoginTask(this.account, this.autoLogin, retryAfter, getRequestUrl());
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    needRelogin = false;
                    break;
                } else {
                    needRelogin = false;
                    break;
                }
            // Unlisted codes leave toastMsg null and continue to doLogin. This includes 0, which a
            // plain JSON object without code produces.
            default:
                needRelogin = false;
                break;
        }
        // Any non-blank toast ends the flow here, so a listed code never reaches
        // doLogin.
        if (toastMsg != null && toastMsg.trim().length() > 0) {
            if (this.autoLogin) {
                this.loginManager.clearPages();
            } else {
                this.loginManager.hideLoading();
            }
            this.loginManager.onAutoLoginFailed(this.account, this.autoLogin, needRelogin, toastMsg);
            return;
        }
        // With no toast, the result is handed on as type 3. When doLogin returns false,
        // an empty error is shown.
        if (this.autoLogin) {
            // Only the automatic path checks loginCanceled before clearing pages; a manual attempt
            // always hides loading and tries doLogin.
            if (this.loginManager.loginCanceled) {
                return;
            }
            this.loginManager.clearPages();
            if (this.loginManager.doLogin(3, userData, this.account.isTemporary())) {
                return;
            }
        } else {
            this.loginManager.hideLoading();
            if (this.loginManager.doLogin(3, userData, this.account.isTemporary())) {
                return;
            }
        }
        this.loginManager.onAutoLoginFailed(this.account, this.autoLogin, false, "");
    }
}
