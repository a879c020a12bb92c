/*
 * Response handler for the pay-order report. A success body is parsed only so its msg can be
 * logged, and the shared Timer that repeats the report is then cancelled. A failure only logs, so
 * the timer keeps running.
 */
package com.rennonix.sdk.stats;

import android.util.Log;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the pay-order report. The response body is only logged.
 */
final class PayOrderReportCallback extends ApiRequest {
    final Timer timer;

    PayOrderReportCallback(Timer timer) {

        this.timer = timer;
    }

    @Override
    public void onFailure(HttpException e, String errMsg) {
        // super runs first, so ApiRequest's own failure handling happens before this log line.
        super.onFailure(e, errMsg);
        LogUtils.log("PaySuccess, failure");
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        super.onSuccess(result);
        // A cancelled request returns before the timer is stopped.
        if (isCancelRequested()) {
            return;
        }
        String jsonResult = (String) result.result;
        try {
            JSONObject json = new JSONObject(jsonResult);
            // -1 stands for a response without a code field.
            int code = -1;
            if (json.has("code")) {
                code = json.getInt("code");
            }
            String msg = null;
            if (json.has("msg")) {
                msg = json.getString("msg");
            }
            // Logs the raw body with msg, which is null when the field is missing.
            Log.d("614---", jsonResult + "  " + msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any success response ends further attempts, whatever its code or parse result. Failures
        // do not, so up to three attempts run.
        if (timer != null) {
            timer.cancel();
        }

    }

}
