/*
 * Runs a payment by loading a pay URL from the order JSON in a hidden WebView and passing any
 * non-http URL the page navigates to on to an external app. pay wraps the listener in
 * WeChatPayCallbackWrapper and stores the new instance. The constructor validates the JSON as
 * QqPay does, then builds the WebView, loads the URL and creates a timeout timer. PayWebClient
 * reports failures through showError, which is silenced once markPayAppOpened has run; after that
 * point, onPayReturn posts PayReturnTask. cleanup and cleanupAll release the WebView, timer,
 * context and callback.
 */
package com.rennonix.sdk.pay.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rennonix.sdk.pay.MessageListener;
import com.rennonix.sdk.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPay {
    /**
     * startTimeout turns this into 15 * 1000 = 15000 ms, with 1000 ms ticks.
     */
    private int timeoutSeconds = 15;
    /**
     * Set by markPayAppOpened. Once it is true, showError and onReceivedError report nothing and
     * notifyReturned starts acting.
     */
    private boolean payAppOpened = false;

    private String payUrl;
    String orderId;
    MessageListener callback;

    private CountDownTimer timeoutTimer;

    private WebView webView;
    private Context context;

    /*
        Static instance for callback wrapper
    */
    static WeChatPay instance;

    /**
     * Ignored when no instance is set or when the pay app was never opened.
     */
    public static void onPayReturn() {
        if (instance != null)
            instance.notifyReturned();
    }

    public static void pay(Context context, String payInfo, MessageListener paymentCallback) {
        WeChatPayCallbackWrapper wrapper = new WeChatPayCallbackWrapper(paymentCallback);
        instance = new WeChatPay(context, payInfo, wrapper);
    }

    public static boolean isWeChatInstalled(Context ctx) {
        try {
            // A missing package throws, and the catch turns that into false.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);

            if (packageInfo != null) {
                LogUtils.log("PayH5", "" + packageInfo.versionCode + " ，微信versionName: " + packageInfo.versionName);
            } else {
                return false;
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse("weixin://"));

            List<ResolveInfo> resolveInfoList = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfoList == null || resolveInfoList.size() <= 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs the same checks as QqPay but with the keys order_id and pay_url. A missing pay_url
     * reports 200 with empty text, and other failures report 201. On success nothing is reported
     * yet; the result comes from the tasks posted later.
     */
    public WeChatPay(Context context, String payInfo, MessageListener paymentCallback) {
        if (reportErrorResponse(payInfo, paymentCallback)) {
            return;
        }

        // 解析支付信息
        try {
            JSONObject payData = new JSONObject(payInfo);
            if (!payData.has("order_id")) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, "");
                }
                return;
            }

            orderId = payData.getString("order_id");

            if (TextUtils.isEmpty(orderId)) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, "");
                }
                return;
            }

            if (!payData.has("pay_url")) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(200, "");
                }
                return;
            }
            payUrl = payData.getString("pay_url");

            if (TextUtils.isEmpty(payUrl)) {
                if (paymentCallback != null) {
                    paymentCallback.onMessage(201, "");
                }
                return;
            }

        } catch (JSONException ex) {
            ex.printStackTrace();

            if (paymentCallback != null)
                paymentCallback.onMessage(201, "订单数据不正确");
            return;
        }

        this.context = context;
        // The WebView is built on the application context, while external apps are started with
        // the context that was passed in.
        this.webView = createWebView(this.context.getApplicationContext());
        this.callback = paymentCallback;
        webView.loadUrl(payUrl);

        startTimeout();
    }

    /**
     * An object that has both msg and error_code reports 201 as 'msg code' and stops construction
     * before the WebView is created.
     */
    private boolean reportErrorResponse(String payInfo, MessageListener paymentCallback) {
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

    public class PayWebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String describe, String failingUrl) {
            // Load errors are reported only before the pay app has opened.
            if (!payAppOpened) {
                String msg = "网络异常，请在网络良好环境下重试";
                showError(msg);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops the load instead of proceeding past the certificate error; showError
            // still drops the report if the pay app has already opened.
            handler.cancel();

            String msg = "请求异常，请在网络良好环境下重试";
            showError(msg);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.log("PayH5", "shouldInterceptRequest: \n" + url);

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("PayH5", "shouldOverrideUrlLoading: \n" + url);

            // http and https URLs keep loading in the WebView. Any other scheme is passed to an
            // external app via ACTION_VIEW, and a successful launch marks the pay app as opened.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    markPayAppOpened();
                } catch (Exception e) {
                    // When the launch fails, a toast is chosen by the URL scheme and the error
                    // goes through showError.
                    String msg = "";
                    if ((!url.startsWith("") && !url.startsWith(""))
                            || !(e instanceof ActivityNotFoundException)) {
                        if (url.startsWith("weixin://")) {
                            Toast.makeText(view.getContext(), "", Toast.LENGTH_LONG).show();
                            msg = "";
                        } else if (url.startsWith("alipays://")) {
                            Toast.makeText(view.getContext(), "", Toast.LENGTH_LONG).show();
                            msg = "";
                        }
                    } else {
                        Toast.makeText(view.getContext(), "", Toast.LENGTH_LONG).show();
                        msg = "";
                    }
                    e.printStackTrace();

                    showError(msg);
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /*
        Create the hidden webView that loads the payment page
    */
    private WebView createWebView(Context ctx) {
        // The view is kept GONE. JavaScript is enabled so the loaded page can run its scripts and
        // navigate.
        WebView webView = new WebView(ctx);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(false);

        webView.setWebViewClient(new PayWebClient());
        webView.setVisibility(View.GONE);
        return webView;
    }

    private void startTimeout() {
        // Creates a PayTimeoutTimer spanning timeoutSeconds * 1000 = 15000 ms with 1000 ms ticks;
        // cleanup cancels it.
        timeoutTimer = new PayTimeoutTimer(this, timeoutSeconds * 1000, 1000);
    }

    /**
     * Reports nothing once the pay app has opened; otherwise PayErrorTask handles the message on
     * the main thread.
     */
    private void showError(String msg) {
        if (!payAppOpened) {
            new Handler(Looper.getMainLooper()).post(new PayErrorTask(this, msg));
        }
    }

    /*
        Stop and destroy the webView
    */
    private void releaseWebView() {
        // The steps run in order: stop loading, blank the page and detach the client so no
        // PayWebClient callback reaches this object, then destroy. Nulling the field makes a
        // second call do nothing.
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();

            webView = null;
        }
    }

    /**
     * Leaves callback set; cleanupAll calls this method and also nulls callback.
     */
    final void cleanup() {
        releaseWebView();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        context = null;
    }

    final void cleanupAll() {
        cleanup();
        callback = null;
    }

    /**
     * Posts PayReturnTask to the main thread only after the pay app has been opened.
     */
    private void notifyReturned() {
        if (payAppOpened) {
            new Handler(Looper.getMainLooper()).post(new PayReturnTask(this));
        }
    }

    /*
        Mark that the payment app has been opened
    */
    private void markPayAppOpened() {
        // The flag is set before PayStartedTask is posted, so showError suppresses any error that
        // arrives after this point.
        payAppOpened = true;
        new Handler(Looper.getMainLooper()).post(new PayStartedTask(this));
    }

}
