/*
 * Starts a payment by opening a URL taken from the order JSON, and reports the outcome to a
 * MessageListener. pay wraps the listener in QqPayCallbackWrapper and stores the new instance. The
 * constructor validates the JSON and reports any problem at once; otherwise it launches the URL
 * and marks the instance started. Success arrives later, when the host calls notifyPaymentSuccess.
 * That posts QqPayFinishTask to the main thread, which reports 200 with the order id and clears
 * the state, and the wrapper then clears the static instance.
 */
package com.rennonix.sdk.pay.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rennonix.sdk.pay.MessageListener;
import com.rennonix.sdk.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QqPay {

    /*
        Context used to open the payment URL
    */
    private Context context;

    /*
        URL opened to start the payment
    */
    private String payUrl;
    /*
        Order identifier for callback response
    */
    String orderId;
    /*
        Payment result callback
    */
    MessageListener callback;

    /*
        Active instance tracker
    */
    static QqPay instance;
    /**
     * Becomes true only after the URL activity has launched; dispatchSuccess ignores notifications
     * until then.
     */
    private boolean started = false;

    /**
     * Does nothing when no instance is set, for example after QqPayFinishTask has reported through
     * the wrapper.
     */
    public static void notifyPaymentSuccess() {
        if (instance != null)
            instance.dispatchSuccess();
    }

    public static void pay(Context context, String payInfo, MessageListener paymentCallback) {
        QqPayCallbackWrapper wrapper = new QqPayCallbackWrapper(paymentCallback);
        instance = new QqPay(context, payInfo, wrapper);
    }

    /*
        Verify QQ application is installed and can handle the payment scheme
    */
    public static boolean isQqInstalled(Context context) {
        try {
            // getPackageInfo throws when the package is absent, and the catch below turns that
            // into false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
            if (info != null) {
                LogUtils.log("", "QQH5支付，QQ versionCode: " + info.versionCode + " ，QQ versionName: " + info.versionName);
            } else {
                return false;
            }

            Intent schemeIntent = new Intent();
            schemeIntent.setData(Uri.parse(""));
            // The check also requires at least one activity to resolve the scheme intent with
            // MATCH_DEFAULT_ONLY.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(schemeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos == null || resolveInfos.size() <= 0) {
                return false;
            }

            return true;
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }

    /*
        Report an error response, returns true if the pay data holds one
    */
    private boolean reportErrorResponse(String payInfo, MessageListener paymentCallback) {
        // For '{"msg":"busy","error_code":7}' the callback gets 201 'busy 7' and the method
        // returns true. Non-JSON input is printed and returns false, which leaves the
        // constructor's own parse to report it.
        try {
            JSONObject errorJson = new JSONObject(payInfo);
            if (errorJson.has("msg") && errorJson.has("error_code")) {
                int errorCode = errorJson.getInt("error_code");
                String errorMsg = errorJson.getString("msg");
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, errorMsg + " " + errorCode);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks run in this order: error response, then 'order' present and non-empty, then 'url'
     * present and non-empty. Each failure reports 201 and returns, except a missing 'url', which
     * reports 200 with empty text. In every one of these early returns, context and callback stay
     * unset and started stays false.
     */
    public QqPay(Context context, String payInfo, MessageListener paymentCallback) {
        if (reportErrorResponse(payInfo, paymentCallback)) {
            return;
        }

        try {
            JSONObject payData = new JSONObject(payInfo);
            if (!payData.has("order")) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, "");
                }
                return;
            }

            orderId = payData.getString("order");

            if (TextUtils.isEmpty(orderId)) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, "");
                }
                return;
            }

            if (!payData.has("url")) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(200, "");
                }
                return;
            }
            payUrl = payData.getString("url");

            if (TextUtils.isEmpty(payUrl)) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, "");
                }
                return;
            }

        } catch (JSONException ex) {
            // Malformed JSON reports 201 with a fixed message.
            ex.printStackTrace();

            if (paymentCallback != null)
                paymentCallback.onMessage(201, "订单数据不正确");
            return;
        }

        this.context = context;
        this.callback = paymentCallback;

        try {
            // ACTION_VIEW hands the pay URL to whichever app resolves it. A launch failure reports
            // 201 and clears state, leaving started false.
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
            started = true;
            // Payment process initiated, waiting for callback
        } catch (Exception launchError) {
            launchError.printStackTrace();
            if (callback != null)
                callback.onMessage(201, "");
            clearState();
        }
    }

    /**
     * Because callback is nulled here, a QqPayFinishTask that runs later for this instance reports
     * nothing.
     */
    final void clearState() {
        orderId = null;
        payUrl = null;
        callback = null;
    }

    /**
     * Posts to the main Looper, so the callback runs on the UI thread whichever thread the
     * notification came from.
     */
    public void dispatchSuccess() {
        if (started) {
            new Handler(Looper.getMainLooper()).post(new QqPayFinishTask(this));
        }
    }
}
