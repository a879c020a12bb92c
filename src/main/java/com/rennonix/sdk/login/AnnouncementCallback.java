/*
 * Handles the reply to an announcement request for LoginManager. A failure shows an error toast,
 * and an HTML body shows a network warning with the body appended. A JSON status of 200 opens the
 * notice details page in a web view titled as an urgent notice. Any other status, or a body that
 * cannot be parsed, does nothing.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AnnouncementCallback extends ApiRequest {
    final LoginManager manager;

    AnnouncementCallback(LoginManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        super.onFailure(exception, message);
        ToastUtils.showError(manager.activityContext, message);
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        super.onSuccess(response);
        // A cancelled request stops here, but only after the base class has already handled the
        // response.
        if (isCancelRequested()) {
            return;
        }
        String body = (String) response.result;
        if (LoginManager.isHtml(body)) {
            ToastUtils.showWarning(manager.activityContext, "获取数据错误，请检查网络！\n" + body);
            return;
        }
        // status starts at -1, so a body that is not JSON or has no integer status never equals
        // 200 and opens nothing.
        int status = -1;
        try {
            JSONObject json = new JSONObject(body);
            status = json.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status == 200) {
            // The URL is built from the secure API base, the notice details path, the device's
            // clientId and a fixed type=2 query value.
            String url = SdkConstants.apiBaseUrlSecure + SdkConstants.noticeDetailsPath + "?client_id=" + DeviceInfo.getInstance(manager.activityContext).clientId + "&type=2";
            manager.openWebPage(url, "紧急公告");
        }
    }
}
