/*
 * Turns the reply to an SMS-code request into UI action: a code of 0 triggers the step for the
 * request's smsType, any other outcome ends in a tip, built from a mapped code text that the
 * server message can override. Loading is hidden on every path, and transport failures show the
 * error message directly.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码回调
 */
class SmsCodeCallback extends ApiRequest {
    final int smsType;
    final String phone;
    final LoginManager loginManager;

    /**
     * smsType picks who is told on success: 4001 opens the SMS page; 4002, 4003 and 4004 start
     * the countdown on the forget-password, bind-phone and change-password pages.
     */
    SmsCodeCallback(LoginManager manager, int type, String phoneParam) {
        loginManager = manager;
        smsType = type;
        phone = phoneParam;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        super.onFailure(e, msg);
        LogUtils.log("sendPhoneSms2GetAuthCode onFailure" + msg);
        loginManager.hideLoading();
        loginManager.showTip(msg);
    }

    @Override
    public void onSuccess(ResponseInfo resp) {
        super.onSuccess(resp);
        LogUtils.log("sendPhoneSms2GetAuthCode onSuccess" + resp);
        // Default tip, kept when resp is null or the body is not valid JSON.
        String tip = "获取验证码失败";
        if (resp != null) {
            try {
                JSONObject jsonObj = new JSONObject((String) resp.result);
                int code = jsonObj.getInt("code");
                String msg = jsonObj.optString("message", null);
                // Negative codes map to fixed texts; an unmapped code gets a generic unknown-error
                // text.
                switch (code) {
                    case -5:
                        tip = "该手机号已被注册";
                        break;
                    case -4:
                        tip = "短信发送失败";
                        break;
                    case -3:
                        tip = "等待时间过期";
                        break;
                    case -2:
                        tip = "请求频率限制";
                        break;
                    case -1:
                        tip = "手机号格式错误";
                        break;
                    case 0:
                        // 验证码发送成功
                        if (smsType == 4001) {
                            loginManager.showSmsCodeView(phone, true);
                        } else if (smsType == 4002) {
                            tip = "验证码已发送至您的手机，请注意查收";
                            loginManager.showTip(tip);
                            loginManager.forgetPasswordView.resetStep();
                        } else if (smsType == 4003) {
                            tip = "验证码已发送至您的手机，请注意查收";
                            loginManager.showTip(tip);
                            loginManager.bindPhoneView.resetStep();
                        } else if (smsType == 4004) {
                            tip = "验证码已发送至您的手机，请注意查收";
                            loginManager.showTip(tip);
                            loginManager.smsPasswordView.goBack();
                        }
                        loginManager.hideLoading();
                        // Success returns here, so the failure tip below is never shown after a
                        // sent code.
                        return;
                    default:
                        tip = "获取验证失败：未知错误";
                        break;
                }
                // A non-empty server message replaces the mapped text unless it is "{}"; e.g. code
                // -2 with an empty message shows the rate-limit text, with "too fast" it shows
                // "too fast".
                if (!TextUtils.isEmpty(msg) && !msg.equalsIgnoreCase("{}")) {
                    tip = msg;
                }
            } catch (JSONException e) {
                // On a parse error the tip stays at its default and is still shown below.
                e.printStackTrace();
            }
        }
        loginManager.hideLoading();
        loginManager.showTip(tip);
    }
}
