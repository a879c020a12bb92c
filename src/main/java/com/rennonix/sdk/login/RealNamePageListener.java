/*
 * Connects the real-name view to LoginManager. Closing ends the dialog and clears popupActive.
 * Submit checks the network, the name and the ID number, then shows a loading message and calls
 * submitRealName. The ID format check is the static LoginManager.isValidIdCard, which is also
 * given the context.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.rennonix.sdk.login.account.RealNameView;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;

class RealNamePageListener implements RealNameView.Callback {
    /**
     * Manager whose context, validators and flow methods the callbacks use.
     */
    final LoginManager loginManager;

    RealNamePageListener(LoginManager manager) {
        loginManager = manager;
    }

    @Override
    public void onCloseClicked(RealNameView realNameView) {
        // Closing the real-name view also clears popupActive.
        loginManager.closeDialog();
        loginManager.popupActive = false;
    }

    @Override
    public void onSubmit(RealNameView realNameView, String realName, String idCard) {
        // The network check comes before any field validation and moves no focus.
        if (!ErrorUtils.isNetworkAvailable(loginManager.activityContext)) {
            Toast.makeText(loginManager.activityContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Order: name empty, ID empty, ID invalid; each failure focuses its own field and stops.
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入真实姓名");
            realNameView.nameInput.editText.requestFocus();
            return;
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showWarning(loginManager.activityContext, "请输入身份证号码");
            realNameView.idInput.editText.requestFocus();
            return;
        } else if (!LoginManager.isValidIdCard(loginManager.activityContext, idCard)) {
            ToastUtils.showWarning(loginManager.activityContext, "请使用正确的身份证号码");
            realNameView.idInput.editText.requestFocus();
            return;
        }
        loginManager.showLoading("验证中...");
        // Verification starts only after the "验证中..." loading message is shown.
        loginManager.submitRealName(realName, idCard);
    }
}
