/*
 * Handles the reply to LoginManager's change-password request. The loading indicator is hidden on
 * failure and on success, before the cancel check. A status of 200 shows a success tip, closes the
 * dialog and clears popupActive. A failure shows an error toast, an HTML body shows a network
 * warning, and any other status shows the server's message as a tip.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeCallback extends ApiRequest {
    final LoginManager manager;

    PasswordChangeCallback(LoginManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        super.onFailure(exception, message);
        manager.hideLoading();
        ToastUtils.showError(manager.activityContext, message);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        // This runs before the cancel and HTML checks, so the indicator is hidden even when those
        // return early.
        manager.hideLoading();
        if (isCancelRequested()) {
            return;
        }
        String body = (String) response.result;
        if (LoginManager.isHtml(body)) {
            ToastUtils.showWarning(manager.activityContext, "获取数据错误，请检查网络！\n" + body);
            return;
        }
        // If the body is not JSON, status stays -1 and message stays empty, so showTip gets an
        // empty string. If status parses but message is missing, the parsed status is kept.
        int status = -1;
        String message = "";
        try {
            JSONObject json = new JSONObject(body);
            status = json.getInt("status");
            message = json.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only 200 ends the flow and clears popupActive.
        if (status == 200) {
            manager.showTip("密码修改成功");
            manager.closeDialog();
            manager.popupActive = false;
        } else {
            // On a non-200 status the dialog stays open and popupActive stays set, so the user can
            // retry on the same page.
            manager.showTip(message);
        }
    }
}
