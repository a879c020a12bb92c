/*
 * Starts one compliance request and keeps both callbacks and the start time in fields until the
 * reply is handled. The request and reply listeners get this manager, so they can reach these
 * fields and call showPrivacyTipDialog and notifyPrivacyResult. Its fields are package-private for
 * those classes in the same package.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * The privacy tip before init goes on: asks the server for the compliance config, shows the tip
 * once its delay is over, and reports an agree (agreeCallback) or a skip (skipCallback).
 */
public class PrivacyTipDialogManager {

    public interface PrivacyCallback {
        void onResult(UerPrivacyEntry entry, String msg);
    }

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whatever thread
     * the reply comes in on.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    long startTime;
    PrivacyCallback agreeCallback;
    PrivacyCallback skipCallback;

    /** The configured delay counts from this call. */
    public void checkPrivacyTip(Activity activity, PrivacyCallback agreeCallback, PrivacyCallback skipCallback) {
        // Taken before the request is sent, so time spent on the network counts toward the delay.
        this.startTime = System.currentTimeMillis();
        this.agreeCallback = agreeCallback;
        this.skipCallback = skipCallback;
        FNHttp.create()
                .url(SsjjFNLang.PRIVACY_CONFIG_URL)
                .method("GET")
                .beforeRequestAsync(new RequestParamsListener(this))
                .onResponse(new PrivacyEntryResponseListener(this, activity))
                .exec(activity);
    }

    void showPrivacyTipDialog(Activity activity, UerPrivacyEntry entry) {
        new UserPrivacyTipDialog(activity, entry.title, entry.content,
                new PrivacyTipClickListener(this, activity, entry)).show();
    }

    /**
     * The message is always logged; a null callback means the result is only logged.
     */
    void notifyPrivacyResult(PrivacyCallback callback, UerPrivacyEntry entry, String msg) {
        LogUtil.i(msg);
        if (callback != null) {
            callback.onResult(entry, msg);
        }
    }
}
