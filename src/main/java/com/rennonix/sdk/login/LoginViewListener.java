/*
 * Receives the login panel's user actions and turns them into LoginManager calls. Login clicks are
 * validated in a fixed order: username, then a saved-account lookup for loginType 3, then
 * password, then the agreement box for loginType 4. Each failed check shows a toast and refocuses
 * the offending field. Other handlers delete saved accounts, switch pages, start guest or quick
 * registration after settling the device id, and open password reset.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.login.account.LoginPanel;
import com.rennonix.sdk.login.model.UserManager;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.ToastUtils;

import java.util.ArrayList;

class LoginViewListener implements LoginPanel.LoginListener {
    final LoginManager loginManager;

    LoginViewListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onLoginClicked(LoginPanel view, int loginType, String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(this.loginManager.activityContext, "请输入用户名");
            view.usernameInput.editText.requestFocus();
        } else if (!this.loginManager.isValidUsername(username, loginType)) {
            ToastUtils.show(this.loginManager.activityContext, "用户名格式不对\n请输入3-20位字母或数字");
            view.usernameInput.editText.requestFocus();
        } else if (loginType == 3) {
            UserSession targetAccount = UserManager.findSessionByUsername(this.loginManager.getUserList(), username);
            if (targetAccount == null) {
                ToastUtils.show(this.loginManager.activityContext, "请重新登录");
                view.usernameInput.editText.setText("");
                view.passwordInput.editText.setText("");
                return;
            }
            // false marks this as a manual attempt, so AutoLoginCallback hides the loading view
            // instead of clearing pages.
            this.loginManager.autoLogin(targetAccount, false);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this.loginManager.activityContext, "请输入密码");
            view.passwordInput.editText.requestFocus();
        } else if (!this.loginManager.isValidPassword(password)) {
            ToastUtils.show(this.loginManager.activityContext, "密码格式不对\n请输入6-20位字符");
            view.passwordInput.editText.requestFocus();
        } else if (loginType == 4 && !view.agreementView.isChecked()) {
            ToastUtils.show(this.loginManager.activityContext, "请您确认是否同意《用户协议守则》");
        } else {
            // The keyboard is hidden before the loading view appears.
            this.loginManager.hideSoftInput(view.passwordInput.editText);
            LoginManager.LoginParams params = this.loginManager.new LoginParams();
            params.username = username;
            params.password = password;
            String statusMsg = null;
            // params.type becomes 4 for MODE_REGISTER and 1 for every other type, and the loading
            // text follows the same choice.
            if (loginType == LoginPanel.MODE_REGISTER) {
                params.type = 4;
                statusMsg = "注册中...";
            } else {
                params.type = 1;
                statusMsg = "登录中...";
            }
            this.loginManager.showLoading(statusMsg);
            this.loginManager.doAccountLogin(params);
        }
    }

    @Override
    public void onDeleteAccount(LoginPanel view, UserSession account) {
        // The cached account list is marked as not loaded even when account is null.
        this.loginManager.userListLoaded = false;
        if (account != null) {
            this.loginManager.userManager.removeSession(account);
            UserSession settings = this.loginManager.userManager.getSession(UserManager.accountSlot);
            // If the deleted account is the one stored under accountSlot, that slot is cleared
            // too. Appending "" makes a null suid compare as "null".
            if (settings != null && (account.suid + "").equalsIgnoreCase(settings.suid)) {
                this.loginManager.userManager.saveSession(null, UserManager.accountSlot);
            }
        }
    }

    @Override
    public void onGuestLoginClicked(LoginPanel view) {
        this.loginManager.guestLogin(false);
    }

    @Override
    public void onAccountRegisterClicked(LoginPanel view) {
        this.loginManager.showPhoneLoginPage();
    }

    @Override
    public void onCustomerServiceClicked() {
        this.loginManager.showKefu();
    }

    @Override
    public void onQuickRegisterClicked() {
        // Without a network connection nothing is changed and quickRegister is not called.
        if (!ErrorUtils.isNetworkAvailable(this.loginManager.activityContext)) {
            Toast.makeText(this.loginManager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The device id is refreshed first and the stored one is read after. A stored id overrides
        // both deviceId and deviceIdentifier; when none is stored, the current deviceId is saved.
        DeviceInfo.getInstance(this.loginManager.activityContext).refreshDeviceId(this.loginManager.activityContext);
        String lastDeviceId = DeviceInfo.getInstance(this.loginManager.activityContext).loadDeviceId(this.loginManager.activityContext);
        LogUtils.log("deviceId", "lastDeviceId: " + lastDeviceId);
        if (!TextUtils.isEmpty(lastDeviceId)) {
            DeviceInfo.getInstance(this.loginManager.activityContext).deviceId = lastDeviceId;
            DeviceInfo.getInstance(this.loginManager.activityContext).deviceIdentifier = lastDeviceId;
        } else {
            DeviceInfo.getInstance(this.loginManager.activityContext).saveDeviceId(this.loginManager.activityContext, DeviceInfo.getInstance(this.loginManager.activityContext).deviceId);
        }
        this.loginManager.quickRegister();
    }

    @Override
    public ArrayList loadAccounts(LoginPanel view) {
        return this.loginManager.getUserList();
    }

    @Override
    public void onPhoneRegisterClicked(LoginPanel view) {
        // Goes back only when registerPanel was opened from phoneInputView; otherwise the phone
        // page is shown.
        if (this.loginManager.phoneInputView != null && this.loginManager.registerPanel != null && this.loginManager.registerPanel.getParent() == this.loginManager.phoneInputView) {
            this.loginManager.goBack();
        } else {
            this.loginManager.showPhoneLoginPage();
        }
    }

    @Override
    public void onForgotPasswordClicked() {
        String resetPage = SdkConstants.apiBaseUrlSecure + "pwd/reset/index";
        // The separator is "?" when the base has no query string and "&" otherwise. With a base
        // ending in "pwd/reset/index", the device parameters follow a "?" unless apiBaseUrlSecure
        // itself already contains one.
        String url = resetPage + (resetPage.indexOf("?") < 0 ? "?" : "&") + DeviceInfo.getInstance(this.loginManager.activityContext).buildParamsJson();
        LogUtils.log("忘记密码：" + url);
        this.loginManager.showForgetPassword();
    }
}
