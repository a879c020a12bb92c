/*
 * Handles the response to an event upload from EventLogger.postLog. For the six known event names,
 * a JSON response with code "1" cancels that upload's retry timer and deletes the cached batch
 * file. For the online event it also sends a local broadcast with indulge and black_list when
 * either is not "0". Failures only log, so the timer keeps retrying.
 */
package com.rennonix.sdk.stats;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

final class SendLogCallback extends ApiRequest {
    /**
     * Event name; it also names the cache file and selects the online handling.
     */
    final String name;
    final Timer timer;
    final Context context;

    SendLogCallback(String logName, Timer timer, Context context) {
        this.name = logName;
        this.timer = timer;
        this.context = context;
    }

    @Override
    public void onFailure(HttpException e, String errMsg) {
        super.onFailure(e, errMsg);
        LogUtils.log("sendLog, name: " + this.name + " failure");
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        super.onSuccess(result);
        LogUtils.log("sendLog, name: " + this.name + " success  " + (String) result.result);

        // Names not matched here get no response handling, so their timer runs all three posts and
        // their cache file stays.
        if (EventLogger.namesEqual(this.name, EventLogger.openGameEvent)
                || EventLogger.namesEqual(this.name,
                EventLogger.openLoginEvent)
                || EventLogger.namesEqual(this.name,
                EventLogger.selectServerEvent)
                || EventLogger.namesEqual(this.name,
                EventLogger.createRoleEvent)
                || EventLogger.namesEqual(this.name,
                EventLogger.roleLevelChangeEvent)
                || EventLogger.namesEqual(this.name, EventLogger.onlineEvent)) {
            try {
                // An empty body, or one without a code, ends handling while the timer is still
                // running.
                if (result.result == null) {
                    return;
                }
                if ("".equals(result.result)) {
                    return;
                }
                JSONObject json = new JSONObject((String) result.result);
                String code = null;
                if (!json.isNull("code")) {
                    code = json.getString("code");
                } else {
                    return;
                }

                if ("1".equals(code)) {
                    if (timer != null) {
                        Log.d("---------------201", (String) result.result);
                        timer.cancel();
                    }
                    // Deletes the whole cached batch for this name.
                    EventLogger.deleteLogFile(context, this.name);

                    // Exact, case-sensitive match, unlike the checks above.
                    if (this.name.equals("online")) {
                        if (!json.has("indulge")) {
                            return;
                        }
                        String indulge = json.getString("indulge");
                        // A missing black_list counts as "0".
                        String blacklist = "0";
                        if (json.has("black_list")) {
                            blacklist = json.getString("black_list");
                        }

                        // Example: indulge "1" with black_list absent broadcasts ("1", "0"); if
                        // both are "0", nothing is sent.
                        if (indulge.equals("0") && blacklist.equals("0")) {
                            return;
                        }

                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                        Intent intent = new Intent();
                        // Receivers must register for this action with LocalBroadcastManager in
                        // the same process.
                        intent.setAction("onlineresultantiaddicition");
                        intent.putExtra("indulge", indulge);
                        intent.putExtra("black_list", blacklist);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
