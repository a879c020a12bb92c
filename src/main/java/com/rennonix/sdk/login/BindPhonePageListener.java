/*
 * Connects the bind-phone page to LoginManager. Closing either ends the whole dialog or, when
 * forceBindPhone is set, saves the user name and moves on to the real-name check. The submit and
 * send-SMS buttons check network and input first, and only then call bindPhone or requestSmsCode.
 * Both buttons share the same check order and messages. Each failed check returns focus to the row
 * at fault, so the user can correct it in place.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.account.BindPhoneView;
import com.rennonix.sdk.login.model.UserManager;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;

/**
 * Handles the bind-phone page. Input is checked here before LoginManager is asked to send an SMS
 * code or to bind.
 */
class BindPhonePageListener implements BindPhoneView.BindPhoneListener {
    /**
     * Holds the shared state read here: forceBindPhone, currentUser and activityContext.
     */
    final LoginManager manager;

    BindPhonePageListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClose(BindPhoneView bindPhoneView) {
        // While a bind is pending, closing the page does not end the flow. It saves the user name,
        // if there is a current user, and goes on to the real-name check.
        if (manager.forceBindPhone) {
            if (manager.currentUser != null) {
                UserManager.saveUserInfo(manager.activityContext, manager.currentUser.username);
            }
            // Returning skips closeDialog and the popupActive reset below.
            manager.checkRealName();
            return;
        }
        // Otherwise the whole UI closes and popupActive is cleared, so the menu can open a page
        // again.
        manager.closeDialog();
        manager.popupActive = false;
    }

    @Override
    public void onSubmit(BindPhoneView bindPhoneView, String phoneNumber, String smsCode) {
        // Checks run in order and stop at the first failure, moving focus to the field at fault.
        // The network is checked first, so offline taps only get the toast.
        if (!ErrorUtils.isNetworkAvailable(manager.activityContext)) {
            Toast.makeText(manager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showWarning(manager.activityContext, "请输入手机号");
            bindPhoneView.phoneRow.editText.requestFocus();
        } else if (!manager.isValidPhone(phoneNumber)) {
            ToastUtils.showWarning(manager.activityContext, "手机号格式不对");
            bindPhoneView.phoneRow.editText.requestFocus();
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showWarning(manager.activityContext, "请输入短信验证码");
            bindPhoneView.smsRow.editText.requestFocus();
        } else if (manager.isValidSmsCode(smsCode)) {
            // Reached only with a network connection, a valid phone number and a valid SMS code.
            manager.bindPhone(phoneNumber, smsCode);
        } else {
            ToastUtils.showWarning(manager.activityContext, "短信验证码格式不对\n请输入6位数字");
            bindPhoneView.smsRow.editText.requestFocus();
        }
    }

    @Override
    public void onSendSms(BindPhoneView bindPhoneView, String phoneNumber, String countryCode, String sessionId, boolean sending) {
        if (!ErrorUtils.isNetworkAvailable(manager.activityContext)) {
            Toast.makeText(manager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showWarning(manager.activityContext, "请输入手机号");
            bindPhoneView.phoneRow.editText.requestFocus();
        } else if (!manager.isValidPhone(phoneNumber)) {
            ToastUtils.showWarning(manager.activityContext, "手机号格式不对");
            bindPhoneView.phoneRow.editText.requestFocus();
        } else {
            // Only the phone number is checked. countryCode, sessionId and sending are not
            // used.
            manager.requestSmsCode(phoneNumber, 4003);
        }
    }
}
