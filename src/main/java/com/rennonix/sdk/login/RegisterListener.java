/*
 * Handles the register form: validates phone, SMS code and password, then sends a phone
 * registration and shows a loading tip; for code requests it either sends a prepared SMS through
 * the device or asks the server for a code.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.account.RegisterView;
import com.rennonix.sdk.utils.SmsUtils;
import com.rennonix.sdk.utils.ToastUtils;

/**
 * 注册表单监听
 */
class RegisterListener implements RegisterView.Callback {
    final LoginManager loginManager;

    RegisterListener(LoginManager manager) {
        loginManager = manager;
    }

    @Override
    public void onSubmit(RegisterView rv, String phone, String password, String smsCode) {
        // 注册
        if (TextUtils.isEmpty(phone)) {
            // Phone errors only warn; unlike the code and password errors they do not move focus.
            ToastUtils.showWarning(loginManager.activityContext, "手机号为空");
            return;
        }
        if (!loginManager.isValidPhone(phone)) {
            ToastUtils.showWarning(loginManager.activityContext, "手机号格式不对");
            return;
        }
        // Order of checks: empty phone, bad phone, empty code, bad code, then password (empty
        // before format), so one warning at most is shown per submit.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入短信验证码");
            rv.smsPanel.editText.requestFocus();
            return;
        }
        if (!loginManager.isValidSmsCode(smsCode)) {
            ToastUtils.showWarning(loginManager.activityContext, "短信验证码格式不对\n请输入6位数字");
            rv.smsPanel.editText.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(password)) {
            if (!loginManager.isValidPassword(password)) {
                ToastUtils.showWarning(loginManager.activityContext, "密码格式不对");
                rv.passwordPanel.editText.requestFocus();
                return;
            }
            LoginManager.LoginParams params = loginManager.new LoginParams();
            // The phone number doubles as the username for this registration.
            params.type = 6;
            params.username = phone;
            params.phone = phone;
            params.password = password;
            params.code = smsCode;
            loginManager.doPhoneRegister(params);
            // Loading is shown after doPhoneRegister is called.
            loginManager.showLoading("注册中...");
        } else {
            ToastUtils.showWarning(loginManager.activityContext, "请输入密码");
            rv.passwordPanel.editText.requestFocus();
        }
    }

    @Override
    public void onRequestCode(RegisterView rv, String phone, String content, String ret,
                          boolean showVerify) {
        // With showVerify set, the app tries to send the given content to ret by SMS itself;
        // otherwise it requests a code with type 4001.
        if (showVerify) {
            // 发送短信
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(ret)
                    ? loginManager.activityContext != null
                            && !SmsUtils.sendSms(loginManager.activityContext, content, ret)
                    : loginManager.activityContext != null) {
                ToastUtils.showWarning(loginManager.activityContext, "请手动发送短信");
            }
        } else {
            // 获取验证码
            loginManager.requestSmsCode(phone, 4001);
        }
    }
}
