/*
 * Checks the fields of the change-password-by-old-password page before LoginManager.changePassword
 * sends them, and routes the page's close and SMS links. The checks run in a fixed order: network
 * first, then the emptiness and format of each field, then whether the two new values match. The
 * first failing check shows one warning and, for field errors, moves focus, so each tap produces
 * at most one message.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.account.ChangePasswordByOldPasswordView;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;

/**
 * Handles the change-password page. Closing it ends the flow and clears popupActive so later
 * menu actions can open pages.
 */
class ChangePasswordListener implements ChangePasswordByOldPasswordView.ChangePasswordListener {
    final LoginManager manager;

    ChangePasswordListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClose(ChangePasswordByOldPasswordView view) {
        // The dialog is closed first, and then popupActive is cleared so the floating-ball menu
        // can open a page again.
        manager.closeDialog();
        manager.popupActive = false;
    }

    @Override
    public void onConfirm(ChangePasswordByOldPasswordView view, String oldPassword, String newPassword, String confirmPassword) {
        // Without a network, no field is checked and no focus moves.
        if (!ErrorUtils.isNetworkAvailable(manager.activityContext)) {
            Toast.makeText(manager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showWarning(manager.activityContext, "请输入旧密码");
            view.oldPasswordRow.editText.requestFocus();
        } else if (!manager.isValidPassword(oldPassword)) {
            ToastUtils.showWarning(manager.activityContext, "旧密码格式不对\n请输入6-20位字符");
            view.oldPasswordRow.editText.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showWarning(manager.activityContext, "请输入新密码");
            view.newPasswordRow.editText.requestFocus();
        } else if (!manager.isValidPassword(newPassword)) {
            ToastUtils.showWarning(manager.activityContext, "新密码格式不对\n请输入6-20位字符");
            view.newPasswordRow.editText.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showWarning(manager.activityContext, "请确认新密码");
            view.newPasswordRow.editText.requestFocus();
        } else if (!manager.isValidPassword(confirmPassword)) {
            ToastUtils.showWarning(manager.activityContext, "确认新密码格式不对\n请输入6-20位字符");
            view.newPasswordRow.editText.requestFocus();
        } else if (newPassword.equals(confirmPassword)) {
            // confirmPassword is passed as well, although it equals newPassword by this point.
            manager.changePassword(oldPassword, newPassword, confirmPassword);
        } else {
            ToastUtils.showWarning(manager.activityContext, "两次输入的新密码不一致");
        }
    }

    @Override
    public void onSmsLink(ChangePasswordByOldPasswordView view) {
        // "0" and "1" mean that no phone number is bound
        if (manager.currentUser.bindPhone.length() > 0 && !manager.currentUser.bindPhone.equals("0") && !manager.currentUser.bindPhone.equals("1")) {
            // A bound phone switches to the SMS change-password page and shows that number on it.
            // An empty bindPhone, "0" or "1" falls through to the not-bound message.
            manager.showChangePassword();
            manager.smsPasswordView.showBoundPhone(manager.currentUser.bindPhone);
            return;
        }
        manager.showMessage("当前账号未绑定手机号", 1);
    }
}
