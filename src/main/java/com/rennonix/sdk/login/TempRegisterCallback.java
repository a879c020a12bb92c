/*
 * Interprets the reply to the guest registration request and reports it to the manager's listener.
 * A code of 300 with a non-empty suid stores the returned sydid against the key and tags the
 * result as a temporary account. The result then goes to LoginManager.notifyLoginResult and
 * afterwards to the listener. When a listener is set, every other outcome ends in
 * listener.onFailure: transport error, HTML, other codes, missing fields or bad JSON. Its message
 * is the server text or a local fallback.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class TempRegisterCallback extends ApiRequest {
    final TempAccountManager manager;
    final String sykey;
    final String sentSydid;
    /**
     * Full temp_reg URL, used only by logError.
     */
    final String url;

    /**
     * Built with the sykey and the sydid that was sent. saveAll therefore stores the returned sydid
     * against the key, and notifyLoginResult receives the sydid that was sent.
     */
    TempRegisterCallback(TempAccountManager tempAccountManager, String sykey, String sentSydid, String apiUrl) {
        this.manager = tempAccountManager;
        this.sykey = sykey;
        this.sentSydid = sentSydid;
        this.url = apiUrl;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        onRequestFailed("temp", error, msg);
        if (isCancelRequested()) {
            return;
        }
        String errMsg = "网络错误";
        // A positive code parsed from msg replaces the generic network text with the ErrorUtils
        // message.
        int errCode = ErrorUtils.parseErrorCode(msg);
        if (errCode > 0) {
            errMsg = ErrorUtils.getErrorMessage(this.manager.context, errCode);
        }
        ErrorUtils.logError(this.manager.context, this.url, msg, errCode);
        if (this.manager.listener != null) {
            this.manager.listener.onFailure(errMsg);
        }
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        onRequestSuccess("temp", response);
        if (isCancelRequested()) {
            return;
        }
        String responseData = (String) response.result;
        String errMsg = "";
        if (TempAccountManager.isHtmlResponse(responseData)) {
            if (this.manager.listener != null) {
                // The raw HTML body itself becomes the failure message.
                this.manager.listener.onFailure(responseData);
                return;
            }
            return;
        }
        if (!TextUtils.isEmpty(responseData)) {
            String serverMsg = null;
            String message = null;
            try {
                JSONObject apiResult = new JSONObject(responseData);
                // getInt throws when code is missing or not numeric, which lands in the catch with
                // message still null.
                int code = apiResult.getInt("code");
                if (apiResult.has("message")) {
                    message = apiResult.getString("message");
                }
                switch (code) {
                    case 300:
                        if (apiResult.has("result")) {
                            JSONObject resultData = apiResult.getJSONObject("result");
                            // getString throws if suid is absent, so such a result lands in the
                            // catch; an empty suid gives the uid-empty message instead.
                            if (!TextUtils.isEmpty(resultData.getString("suid"))) {
                                String sydid = null;
                                if (resultData.has("sydid")) {
                                    sydid = resultData.getString("sydid");
                                }
                                // saveAll is skipped when the reply carries no sydid.
                                if (sydid != null) {
                                    this.manager.tokenStore.saveAll(sydid, this.sykey);
                                }
                                // Marks the session as a temporary account unless the server
                                // already set the flag.
                                if (!resultData.has("isTempAccount")) {
                                    resultData.put("isTempAccount", "1");
                                }
                                // notifyLoginResult and the listener both receive the result object,
                                // which holds the session.
                                LoginManager.getInstance().notifyLoginResult(this.sentSydid, resultData);
                                if (this.manager.listener != null) {
                                    this.manager.listener.onSuccess(resultData);
                                    return;
                                }
                                return;
                            }
                            errMsg = "游客登录失败(返回uid空)，请注册或者使用正式帐号登录！(" + this.manager.config.channelId + ")";
                            break;
                        } else {
                            errMsg = "游客登录失败(帐号信息为空)，请注册或者使用正式帐号登录！(" + this.manager.config.channelId + ")";
                            break;
                        }
                    // These three codes share the wrong-credentials text.
                    case 3015:
                    case 3907:
                    case 3911:
                        errMsg = "用户名或密码错误";
                        break;
                    default:
                        errMsg = "未知错误";
                        break;
                }
                // serverMsg is set on both the normal path and in the catch, so a message read
                // before an exception is still reported.
                serverMsg = message;
            } catch (JSONException ex) {
                serverMsg = message;
                ex.printStackTrace();
                if (TempAccountManager.isHtmlResponse(responseData)) {
                    Log.w("", "" + responseData);
                    errMsg = "游客登录失败，请检查网络！";
                } else {
                    errMsg = ex.getMessage();
                }
            }
            // Worked example: code 3015 with message "bad pwd" reports "bad pwd", while a missing,
            // empty or "{}" message (any case) reports the local credentials text.
            if (this.manager.listener != null) {
                // Prefer the server's message unless it is empty
                String finalMsg = (!TextUtils.isEmpty(serverMsg) && !serverMsg.equalsIgnoreCase("{}")) ? serverMsg : errMsg;
                this.manager.listener.onFailure(finalMsg);
                return;
            }
            return;
        }
        // Only an empty or null body reaches here, and errMsg is still empty, so the listener
        // receives an empty string.
        if (this.manager.listener != null) {
            this.manager.listener.onFailure(errMsg);
        }
    }
}
