/*
 * Handles the response to ActivityPopup.requestActivityInfo and applies it to that popup. Both the
 * failure and success paths hide the shared loading indicator, and a failure shows its message as
 * a toast. On success the body is ignored when the request was cancelled, and shown as an error
 * when it looks like an HTML page. Otherwise it is parsed as JSON into local defaults and the
 * server time and end time are stored on the popup. Only code 100 changes the panel: is_open 1
 * stores and shows the red amount and starts the countdown, and any other is_open hides the
 * section and stops the timer.
 */
package com.rennonix.sdk.floatball;

import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.pay.web.UserCenterView;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ActivityInfoCallback extends ApiRequest {
    final ActivityPopup popup;

    ActivityInfoCallback(ActivityPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFailure(HttpException error, String message) {
        super.onFailure(error, message);
        UserCenterView.hideLoading();
        ToastUtils.show(this.popup.context, message);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        UserCenterView.hideLoading();

        if (isCancelRequested()) {
            return;
        }
        String result = (String) response.result;
        if (ActivityPopup.isHtmlContent(result)) {
            ToastUtils.showError(this.popup.context, "" + result);
            return;
        }
        // These are the defaults for absent keys. When the body is not JSON, code stays -1, so
        // nothing below changes the panel. Values read before a JSONException keep what was
        // parsed.
        int code = -1;
        String msg = "";
        JSONObject data = null;
        int isOpen = -1;
        String userId = "";
        String phone = "";
        String activityReds = "";
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("code")) {
                code = json.getInt("code");
            }
            if (json.has("msg")) {
                msg = json.getString("msg");
            }
            if (json.has("data")) {
                data = json.getJSONObject("data");
            }
            if ((data != null) && (data.has("is_open"))) {
                isOpen = data.getInt("is_open");
            }
            if ((data != null) && (data.has("time"))) {
                // These values are written straight to the popup, so a response without time or
                // end_time reuses the value from an earlier response.
                this.popup.serverTime = data.getLong("time");
            }
            if ((data != null) && (data.has("end_time"))) {
                this.popup.endTime = data.getLong("end_time");
            }
            JSONObject userData = null;
            if ((data != null) && (data.has("user_data"))) {
                userData = data.getJSONObject("user_data");
            }
            if ((userData != null) && (userData.has("role_id"))) {
                userId = userData.getString("role_id");
            }
            if ((userData != null) && (userData.has("phone"))) {
                phone = userData.getString("phone");
            }
            if ((userData != null) && (userData.has("red"))) {
                activityReds = userData.getString("red");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 100) {
            if (isOpen == 1) {
                LoginManager.getInstance().setRedAmount(activityReds);
                this.popup.detailPanel.balanceText.setText(activityReds + "");
                // Example: time 1000 and end_time 4600 give 3600 seconds, which the countdown
                // first shows as 0天01:00:00.
                long seconds = this.popup.endTime - this.popup.serverTime;
                this.popup.updateVisibility(isOpen);
                this.popup.startCountdown(seconds);
            } else {
                this.popup.updateVisibility(isOpen);
            }
        }
    }
}
