/*
 * Handles the phone-entry page: the service link calls showKefu, the username link opens the
 * register panel, and the next button checks the number and the agreement box before asking for an
 * SMS code.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.account.PhoneInputView;
import com.rennonix.sdk.utils.ToastUtils;

class PhoneLoginListener implements PhoneInputView.Listener {
    final LoginManager loginManager;

    PhoneLoginListener(LoginManager manager) {
        this.loginManager = manager;
    }

    @Override
    public void onServiceClick() {
        loginManager.showKefu();
    }

    @Override
    public void onUserNameClick(PhoneInputView phonePw) {
        loginManager.showRegisterPanel();
    }

    @Override
    public void onNextClick(PhoneInputView phonePw, String text) {
        // Checks run in order (empty, bad format, unchecked agreement); the first failure shows a
        // warning and stops, and only the two phone errors move focus back to the phone field.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入手机号");
            phonePw.phonePanel.editText.requestFocus();
            return;
        }
        if (!loginManager.isValidPhone(text)) {
            ToastUtils.showWarning(loginManager.activityContext, "手机号格式不对");
            phonePw.phonePanel.editText.requestFocus();
            return;
        }
        if (!phonePw.agreementView.isChecked()) {
            ToastUtils.showWarning(loginManager.activityContext, "请您确认是否同意《亿游用户协议守则》");
            return;
        }
        ToastUtils.showWarning(loginManager.activityContext, "请确保完整阅读《用户协议守则》");
        // 4001 is the type SmsCodeCallback maps to opening the SMS code page once the code is
        // sent.
        loginManager.requestSmsCode(text, 4001);
    }
}
