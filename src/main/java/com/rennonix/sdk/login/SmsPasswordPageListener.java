package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.account.ChangePasswordBySmsView;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;

/**
 * Handles the change-password-by-SMS page. onRequestCode requests an SMS code, and onSubmit
 * submits the new password with the code.
 */
class SmsPasswordPageListener implements ChangePasswordBySmsView.Callback {
    final LoginManager manager;

    SmsPasswordPageListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubmit(ChangePasswordBySmsView view, String password, String smsCode) {
        // The SMS code is validated before the password, so focus lands on the SMS field first.
        if (!ErrorUtils.isNetworkAvailable(manager.activityContext)) {
            Toast.makeText(manager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showWarning(manager.activityContext, "请输入短信验证码");
            view.smsPanel.editText.requestFocus();
        } else if (!manager.isValidSmsCode(smsCode)) {
            ToastUtils.showWarning(manager.activityContext, "短信验证码格式不对\n请输入6位数字");
            view.smsPanel.editText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showWarning(manager.activityContext, "请输入密码");
            view.passwordPanel.editText.requestFocus();
        } else if (manager.isValidPassword(password)) {
            manager.verifyPassword(password, smsCode);
        } else {
            ToastUtils.showWarning(manager.activityContext, "密码格式不对\n请输入6-20位字符");
            view.passwordPanel.editText.requestFocus();
        }
    }

    @Override
    public void onRequestCode(ChangePasswordBySmsView view, String phoneNumber, String password, boolean sending) {
        // Does nothing without a current user. The code goes to the phone stored on the account,
        // not a typed one, and sending is unused.
        if (manager.currentUser != null) {
            manager.requestSmsCode(manager.currentUser.bindPhone, 4004);
        }
    }
}
