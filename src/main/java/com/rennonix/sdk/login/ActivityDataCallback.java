/*
 * Handles the reply to an activity-data request made during login. On failure it shows a toast. On
 * success it parses the JSON reply and, when the code is 100, passes the parsed object to
 * LoginManager.setActivityData. Every path ends by calling LoginManager.onLoginSuccess with the
 * type and session the callback was built with, so login goes on whether or not this request
 * worked. The only state it touches is the shared LoginManager instance.
 */
package com.rennonix.sdk.login;

import android.util.Log;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号请求回调
 */
class ActivityDataCallback extends ApiRequest {
    /**
     * Login type, passed unchanged to onLoginSuccess.
     */
    final int type;
    /**
     * Session handed to onLoginSuccess on every path; this class never reads or changes it.
     */
    final UserSession userData;
    final LoginManager loginManager;

    ActivityDataCallback(LoginManager loginManager, int type, UserSession userSession) {
        this.loginManager = loginManager;
        this.type = type;
        this.userData = userSession;
    }

    /**
     * Failure still reaches onLoginSuccess, so the flow continues with the same type and
     * session.
     */
    @Override
    public void onFailure(HttpException e, String msg) {
        // Base handling runs first, then the toast, then login continues.
        super.onFailure(e, msg);
        // The failure message is shown with ToastUtils.show, not as a warning or an error toast.
        ToastUtils.show(loginManager.activityContext, msg);
        loginManager.onLoginSuccess(type, userData);
    }

    @Override
    public void onSuccess(ResponseInfo resp) {
        // Base handling runs before isCancelRequested is checked.
        super.onSuccess(resp);
        // A cancelled request skips parsing but still calls onLoginSuccess below.
        if (!isCancelRequested()) {
            String response = (String) resp.result;
            Log.d("2421---", DeviceInfo.getInstance(loginManager.activityContext).clientId + "  " + response + "   " + SdkConstants.apiBaseUrlSecure);
            // An HTML-like reply is shown as a warning with the raw text appended and is never
            // parsed.
            if (LoginManager.isHtml(response)) {
                // 数据不合法
                ToastUtils.showWarning(loginManager.activityContext, "获取数据错误，请检查网络！\n"
                        + response);
            } else {
                // code stays -1 when "code" is absent or parsing fails first, so setActivityData
                // is skipped.
                int code = -1;
                JSONObject data = null;
                JSONObject userJson = null;
                // A JSONException thrown after "code" is read keeps that code, so
                // setActivityData can still run with code 100.
                try {
                    // An unparsable reply throws here, which leaves code at -1 and data null.
                    data = new JSONObject(response);
                    if (data.has("code")) {
                        code = data.getInt("code");
                    }
                    if (data.has("msg")) {
                        data.getString("msg");
                    }
                    JSONObject child = null;
                    if (data.has("data")) {
                        child = data.getJSONObject("data");
                    }
                    if (child != null && child.has("is_open")) {
                        child.getInt("is_open");
                    }
                    if (child != null && child.has("user_data")) {
                        userJson = child.getJSONObject("user_data");
                    }
                    if (userJson != null && userJson.has("role_id")) {
                        userJson.getString("role_id");
                    }
                    if (userJson != null && userJson.has("phone")) {
                        userJson.getString("phone");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 100 passes the parsed object on.
                if (code == 100) {
                    // setActivityData receives the whole reply object, not only its "data" child.
                    loginManager.setActivityData(data);
                }
            }
        }
        // Runs on every path: cancelled, error response, or parsed.
        loginManager.onLoginSuccess(type, userData);
    }
}
