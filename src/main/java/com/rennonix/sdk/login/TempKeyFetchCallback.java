/*
 * Interprets the reply to the temp key request and reports one outcome to the TempKeyCallback,
 * unless the request was canceled or the callback is null. A key comes only from a JSON body with
 * a sykey field. Transport errors, HTML, bodies containing "error" and parse failures all end in
 * onKeyFailed.
 */
package com.rennonix.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class TempKeyFetchCallback extends ApiRequest {
    final TempAccountManager.TempKeyCallback callback;
    final Context context;

    TempKeyFetchCallback(Context context, TempAccountManager.TempKeyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        onRequestFailed("sk", error, msg);
        if (isCancelRequested()) {
            return;
        }
        String errorMsg = "获取游客帐号失败，请注册或者使用正式帐号登录！";
        int errorCode = ErrorUtils.parseErrorCode(msg);
        // The fixed guest-failure text is kept unless the message yields a positive error code.
        if (errorCode > 0) {
            errorMsg = ErrorUtils.getErrorMessage(this.context, errorCode);
        }
        if (this.callback != null) {
            this.callback.onKeyFailed(errorMsg);
        }
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        onRequestSuccess("sk", response);
        if (isCancelRequested()) {
            return;
        }
        String responseData = (String) response.result;
        // An HTML body raises a toast and fails the key request.
        if (TempAccountManager.isHtmlResponse(responseData)) {
            ToastUtils.show(this.context, "获取数据错误，请检查网络！\n" + responseData);
            if (this.callback != null) {
                this.callback.onKeyFailed("获取游客帐号失败，请注册或者使用正式帐号登录！");
            }
            return;
        }
        // A body containing "error" anywhere, even inside a value, skips parsing. A missing sykey
        // throws and also ends in the shared failure below.
        if (!TextUtils.isEmpty(responseData) && responseData.indexOf("error") < 0) {
            try {
                String sykey = new JSONObject(responseData).getString("sykey");
                if (this.callback != null) {
                    this.callback.onKeyReceived(sykey);
                    return;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (this.callback != null) {
            this.callback.onKeyFailed("获取游客帐号失败，请注册或者使用正式帐号登录！");
        }
    }
}
