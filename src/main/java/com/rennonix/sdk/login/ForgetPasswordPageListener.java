/*
 * Drives the reset-password page. Its close button opens the customer service dialog, the send-SMS
 * button asks LoginManager for a code of type 4002, and submit calls resetPassword. Both buttons
 * check the network first and then the fields in a fixed order. They stop at the first failure
 * with a warning toast and put focus on the failing row. Submit checks the phone, then the SMS
 * code, then the password, so a bad phone number is reported even when the password is also empty.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.account.ForgetPasswordView;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;

/**
 * 重置密码表单监听
 */
class ForgetPasswordPageListener implements ForgetPasswordView.ForgetPasswordListener {
    /**
     * Manager that owns the context and the validators used below.
     */
    final LoginManager loginManager;

    ForgetPasswordPageListener(LoginManager manager) {
        loginManager = manager;
    }

    @Override
    public void onClose(ForgetPasswordView fpv) {
        // Closing this view shows the customer service dialog.
        loginManager.showKefu();
    }

    @Override
    public void onSubmit(ForgetPasswordView fpv, String password, String phone, String smsCode) {
        // 提交
        if( !ErrorUtils.isNetworkAvailable(loginManager.activityContext)){
            Toast.makeText(loginManager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入手机号");
            fpv.phoneRow.editText.requestFocus();
            return;
        }
        if (!loginManager.isValidPhone(phone)) {
            ToastUtils.showWarning(loginManager.activityContext, "手机号格式不对");
            fpv.phoneRow.editText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入短信验证码");
            fpv.smsRow.editText.requestFocus();
            return;
        }
        // isValidSmsCode decides which codes are accepted; the toast only describes the expected
        // format.
        if (!loginManager.isValidSmsCode(smsCode)) {
            ToastUtils.showWarning(loginManager.activityContext, "短信验证码格式不对\n请输入6位数字");
            fpv.smsRow.editText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入密码");
            fpv.passwordRow.editText.requestFocus();
            return;
        }
        if (!loginManager.isValidPassword(password)) {
            // The 6-20 length in this message is text only; isValidPassword decides what is
            // accepted.
            ToastUtils.showWarning(loginManager.activityContext, "密码格式不对\n请输入6-20位字符");
            fpv.passwordRow.editText.requestFocus();
            return;
        }
        // Runs only after every check above has passed.
        loginManager.resetPassword(password, phone, smsCode);
    }

    @Override
    public void onSendSms(ForgetPasswordView fpv, String phoneNumber, String phone, String password, boolean sending) {
        // Sending a code checks the network and the typed phone number only; phone, password and
        // sending are not used.
        if( !ErrorUtils.isNetworkAvailable(loginManager.activityContext)){
            Toast.makeText(loginManager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取验证码
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入手机号");
            fpv.phoneRow.editText.requestFocus();
            return;
        }
        if (!loginManager.isValidPhone(phoneNumber)) {
            ToastUtils.showWarning(loginManager.activityContext, "手机号格式不对");
            fpv.phoneRow.editText.requestFocus();
            return;
        }
        // Type 4002 is requested; SmsCodeCallback shows the "code sent" message for this type.
        loginManager.requestSmsCode(phoneNumber, 4002);
    }
}
