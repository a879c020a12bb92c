/*
 * Asks the pay-result endpoint about one order at a time and turns the reply into a single
 * PayCallback answer. queryOrder resets the state and sends the first request. Each QueryCallback
 * carries the callback it was made for, so onQueryResult can tell current replies from stale ones.
 * Codes that mean "not confirmed yet" schedule QueryRetry on the main-looper handler. onPause and
 * onResume hold that retry back and release it through retryPending.
 */
package com.rennonix.sdk.pay.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.activity.BaseActivity;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.pay.PayManager;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Asks the server for an order's result and reopens the pay screen with a result.
 * Result codes of service/pay/result: 10000 paid (reported through PayCallback.onCancel, which
 * closes the pay screen); 10001 and 10003 not confirmed yet, asked again up to MAX_QUERIES
 * requests in all; 10002 paid as coins; -10001 cancelled; -10002 not found; -10000 unknown, also
 * given here for a failed request or an unreadable reply. Everything but 10000 goes to onResult.
 */
public class PaymentService {
    /**
     * Counts every request, including the first. With 3, an order is asked about at most three
     * times, which means two retries, each about 2 seconds after the reply before it.
     */
    private static final int MAX_QUERIES = 3;
    private static final long QUERY_INTERVAL = 2000L;

    private static PaymentService instance;

    /**
     * Uses the main looper, so retries run on the UI thread whichever thread the reply arrived on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so removeCallbacks(retry) cancels whatever retry is scheduled.
     */
    private final Runnable retry = new QueryRetry();
    private Activity activity;
    private String orderId;
    private PayCallback callback;
    private int queries;
    private boolean paused;
    /**
     * A retry is due but has not run yet. The flag survives a pause so onResume can schedule the
     * retry again.
     */
    private boolean retryPending;

    public static PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    /**
     * The answer goes to callback once, unless the activity is finishing by then.
     */
    public void queryOrder(Activity activity, String orderId, PayCallback callback) {
        // Drops any retry left over from an earlier order before the fields are replaced.
        handler.removeCallbacks(retry);
        retryPending = false;
        this.activity = activity;
        this.orderId = orderId;
        this.callback = callback;
        queries = 0;
        sendQuery();
    }

    /**
     * True from queryOrder until its answer is given.
     */
    public boolean isQuerying() {
        return callback != null;
    }

    private void sendQuery() {
        // Counted before sending, so the first reply sees queries as 1.
        queries++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_id", orderId);
        // The QueryCallback is tied to the callback that is current now. A later queryOrder makes
        // its reply stale.
        PayManager.post(activity, SdkConstants.payResultPath, params, new QueryCallback(callback));
    }

    void onQueryResult(PayCallback from, int code, String message) {
        // A reply to an earlier queryOrder is dropped.
        if (from != callback) {
            return;
        }
        // Trace: a reply of 10001 while queries is 1 or 2 schedules a retry. A third 10001 falls
        // through and is answered through onResult.
        if ((code == 10001 || code == 10003) && queries < MAX_QUERIES) {
            retryPending = true;
            // While paused, only the flag is set; onResume posts the retry later.
            if (!paused) {
                handler.postDelayed(retry, QUERY_INTERVAL);
            }
            return;
        }
        // Read before activity is cleared. A null or finishing activity ends the query without any
        // answer.
        boolean finishing = activity == null || activity.isFinishing();
        // Clearing callback first ends isQuerying and makes any further reply for this order
        // stale.
        callback = null;
        activity = null;
        if (finishing) {
            return;
        }
        if (code == 10000) {
            from.onCancel(message);
        } else {
            from.onResult(code, message);
        }
    }

    /**
     * Starts the pay screen with the intent's extras, from the game's activity.
     */
    public void openPayActivity(Intent intent) {
        BaseActivity.launch(XSDK.getInstance().getActivity(), intent, "openPayActivity");
    }

    /**
     * The pay screen is back in front: a payment app may have returned, and a waiting query goes on.
     */
    public void onResume() {
        paused = false;
        if (retryPending) {
            // A retry held back by onPause is posted again with the full interval, not run at
            // once.
            handler.postDelayed(retry, QUERY_INTERVAL);
        }
        // Runs on every resume, whether or not a query is waiting.
        PayManager.notifyReturnFromPayApp();
    }

    /**
     * The pay screen is hidden: asking again waits for onResume.
     */
    public void onPause() {
        paused = true;
        handler.removeCallbacks(retry);
    }

    class QueryRetry implements Runnable {
        @Override
        public void run() {
            // Cleared before sending, so a reply that asks again can set it anew.
            retryPending = false;
            // callback is null once an answer has been given, so a retry after that sends nothing.
            if (callback != null) {
                sendQuery();
            }
        }
    }

    class QueryCallback extends ApiRequest {
        final PayCallback owner;

        QueryCallback(PayCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            onRequestFailed("", error, msg);
            onQueryResult(owner, -10000, msg);
        }

        @Override
        public void onSuccess(ResponseInfo response) {
            super.onSuccess(response);
            onRequestSuccess("", response);
            String body = (String) response.result;
            // Stays -10000 when the body is HTML, is not JSON, or has no int code.
            int code = -10000;
            String message = "";
            // An HTML body is not parsed at all and counts as unknown.
            if (!LoginManager.isHtml(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    code = json.getInt("code");
                    message = json.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onQueryResult(owner, code, message);
        }
    }
}
