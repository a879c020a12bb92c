/*
 * Runs guest login. autoLogin reads a stored key, or first requests one from
 * service/verify/temp_key, and loginWithTempAccount then looks up the sydid stored for that key
 * and sends it to oauth2/temp_reg. The replies come back through TempKeyFetchCallback,
 * TempKeyCallbackAdapter and TempRegisterCallback, which read this object's listener, config,
 * context and tokenStore. retryCount allows one extra key fetch per autoLogin. After that, an
 * unusable sydid raises a dialog whose confirm wipes the store and calls autoLogin again.
 */
package com.rennonix.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.ui.dialog.MessageDialog;
import com.rennonix.sdk.utils.CryptoUtil;
import com.rennonix.sdk.utils.HttpRequest;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONObject;

public final class TempAccountManager {
    final Context context;
    final DeviceInfo config;
    /**
     * Stays null until autoLogin copies pendingListener into it; the callbacks that report results
     * check it for null first.
     */
    TempLoginListener listener = null;
    private TempLoginListener pendingListener = null;
    /**
     * Counts key fetches since the last autoLogin; fetchTempKey increments it after sending the
     * request.
     */
    private int retryCount = 0;
    final SydidStore tokenStore;

    protected interface TempKeyCallback {
        void onKeyFailed(String message);

        void onKeyReceived(String sykey);
    }

    public interface TempLoginListener {
        void onFailure(String message);

        void onSuccess(JSONObject result);
    }

    public TempAccountManager(Context context, TempLoginListener listener) {
        this.context = context;
        this.pendingListener = listener;
        this.config = DeviceInfo.getInstance(context);
        this.tokenStore = new SydidStore(context);
    }

    protected static void requestTempKey(Context context, DeviceInfo config, TempKeyCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("client_id", config.clientId);
        params.addQueryStringParameter("did", config.deviceId);
        // The signature covers deviceId followed by appSecret, joined with no separator.
        params.addQueryStringParameter("sign", CryptoUtil.sign(config.deviceId + config.appSecret));
        HttpRequest request = new HttpRequest();
        request.send(context, "service/verify/temp_key", HttpMethod.GET, params, new TempKeyFetchCallback(context, callback));
    }

    private void registerTempAccount(String sydid, String sykey) {
        // This full URL is only handed to TempRegisterCallback for error logging; the request
        // itself uses the relative path.
        String apiCode = SdkConstants.apiBaseUrlSecure + "oauth2/temp_reg";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sydid", sydid);
        params.addQueryStringParameter("device_id", this.config.deviceId);
        params.addQueryStringParameter("did", this.config.deviceId);
        params.addQueryStringParameter("channel_id", this.config.channelId);
        params.addQueryStringParameter("client_id", this.config.clientId);
        HttpRequest request = new HttpRequest();
        request.send(this.context, "oauth2/temp_reg", HttpMethod.GET, params, new TempRegisterCallback(this, sykey, sydid, apiCode));
    }

    final void loginWithTempAccount(String sykey) {
        LogUtils.log("temp", "temp start");
        String sydid = this.tokenStore.getSydid(sykey);
        LogUtils.log("temp", "temp login: sk: " + sykey + " ,sd: " + sydid);
        // Worked cases: null registers with an empty sydid and "abc" registers with "abc". An
        // empty string, or "null" in any case, means no usable sydid and goes to the retry check.
        if (sydid == null || sydid.length() != 0 && !sydid.equalsIgnoreCase("null")) {
            registerTempAccount(sydid == null ? "" : sydid, sykey);
            return;
        }
        // After one fetch retryCount is 1, so a second unusable sydid shows the warning instead of
        // fetching again. An autoLogin that started with an empty store has already spent that
        // fetch.
        if (this.retryCount < 1) {
            fetchTempKey();
            return;
        }
        showTempAccountWarning();
    }

    private void showTempAccountWarning() {
        MessageDialog dlg = new TempAccountDialog(this, this.context);
        dlg.setStyle(1);
        dlg.setTitleText("温馨提醒").setMessageText("您的帐号信息异常，为保证正常玩游戏，将为您创建新的游戏帐号。\n如有疑问，请联系客服咨询。").showDialog();
    }

    static boolean isHtmlResponse(String body) {
        // Matches "<html" or "html>" without regard to case; null or empty bodies count as not
        // HTML.
        return !TextUtils.isEmpty(body) && (body.toLowerCase().contains("<html") || body.toLowerCase().contains("html>"));
    }

    private void fetchTempKey() {
        requestTempKey(this.context, this.config, new TempKeyCallbackAdapter(this));
        this.retryCount++;
    }

    public void autoLogin() {
        // Resets the fetch budget on every call, including the restart from the warning dialog.
        this.retryCount = 0;
        this.listener = this.pendingListener;
        String sykey = this.tokenStore.readStoredSydid();
        if (TextUtils.isEmpty(sykey)) {
            fetchTempKey();
        } else {
            loginWithTempAccount(sykey);
        }
    }

    public void release() {
        this.tokenStore.deleteAll();
    }
}
