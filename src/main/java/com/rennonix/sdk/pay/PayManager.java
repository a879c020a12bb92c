/*
 * Starts a payment for a logged-in user by POSTing the amount, token and device fields to the pay
 * path, then acts on the server status in PayRequestCallback. Status 0 stores the server id,
 * initialises ResourceUtil and launches PayActivity with the product fields. Statuses 1 to 7
 * report a failure to the SDK listener, and 2 to 7 also broadcast the status locally under
 * payRequestStatus. The activity, listener and product are static and overwritten by each
 * startPay, so a response is handled with whatever values were stored last. The class also offers
 * shared request helpers and forwards returns from external pay apps and order pages.
 */
package com.rennonix.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.rennonix.sdk.ProductInfo;
import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.SdkListener;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.pay.channel.OrderPageLauncher;
import com.rennonix.sdk.pay.channel.QqPay;
import com.rennonix.sdk.pay.channel.WeChatPay;
import com.rennonix.sdk.ui.ResourceUtil;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.HttpUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.callback.RequestCallBack;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private static Activity activity;
    private static SdkListener listener;
    private static ProductInfo productInfo;

    static class PayRequestCallback extends ApiRequest {
        /**
         * Set at construction and reset in onStart, when the request actually starts.
         */
        long requestTime = System.currentTimeMillis();

        @Override
        public void onStart() {
            super.onStart();
            requestTime = System.currentTimeMillis();
        }

        @Override
        public void onFailure(HttpException error, String strMsg) {
            // The base-class failure hook runs even for a cancelled request; only the listener
            // call is skipped.
            onRequestFailed("", error, strMsg);
            if (isCancelRequested()) {
                return;
            }
            String failureMsg;
            // A positive parsed code maps to a message from ErrorUtils; zero or a negative code
            // falls back to a fixed prefix plus the raw response text.
            int errorCode = ErrorUtils.parseErrorCode(strMsg);
            if (errorCode > 0) {
                failureMsg = ErrorUtils.getErrorMessage(activity, errorCode);
            } else {
                failureMsg = "操作取消！\n" + strMsg;
            }
            if (listener != null) {
                // The code argument is 0 on every failure path in this class; the text carries the
                // detail.
                listener.onFailure(0, failureMsg);
            }
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            onRequestSuccess("", responseInfo);
            if (isCancelRequested()) {
                return;
            }

            String result = (String) responseInfo.result;
            // A body without a status leaves status at -1, which matches no branch; the listener
            // is told of the failure in the catch instead.
            int status = -1;
            String message = "";
            // An HTML body only raises a toast and returns, so the listener gets no callback on
            // this path.
            if (LoginManager.isHtml(result)) {
                ToastUtils.show(activity, "获取数据错误，请检查网络！\n" + result);
                return;
            } else {
                try {
                    JSONObject reJson = new JSONObject(result);
                    // If status parses but message is missing, status keeps its value and the
                    // branches below run with an empty message.
                    status = reJson.getInt("status");
                    message = reJson.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (status == -1 && listener != null) {
                        listener.onFailure(0, "获取数据错误，请检查网络！\n" + result);
                    }
                }
            }

            // Example: a body {"status":0,"message":""} copies the product's server id into
            // DeviceInfo and opens PayActivity with money, callbackInfo and name, which
            // handleIntent then validates.
            if (status == 0) {
                DeviceInfo.getInstance(activity).serverId = productInfo.serverId;
                ResourceUtil.init(activity);
                final Intent intent = new Intent();
                intent.putExtra("money", productInfo.money);
                intent.putExtra("callbackInfo", productInfo.callbackInfo);
                intent.putExtra("name", productInfo.productName);
                PayActivity.launch(activity, intent, "openPayActivity");
            } else {
                // Status 1 has a fixed text; 2 through 7 pass the server message and then
                // broadcast the status as a string, such as "3". Any other value, including an
                // explicit -1 from the server, produces no callback here.
                if (status == 1) {
                    if (listener != null) {
                        listener.onFailure(0, "程序出错，参数不完整！");
                    }
                } else if (status == 2) {
                    if (listener != null) {
                        listener.onFailure(0, message);
                    }

                    // LocalBroadcastManager delivers only to receivers registered inside this app
                    // process.
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent();
                    intent.setAction("payRequestStatus");
                    intent.putExtra("status", status + "");
                    lbm.sendBroadcast(intent);

                } else if (status == 3) {
                    if (listener != null) {
                        listener.onFailure(0, message);
                    }

                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent();
                    intent.setAction("payRequestStatus");
                    intent.putExtra("status", status + "");
                    lbm.sendBroadcast(intent);

                } else if (status == 4) {
                    if (listener != null) {
                        listener.onFailure(0, message);
                    }

                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent();
                    intent.setAction("payRequestStatus");
                    intent.putExtra("status", status + "");
                    lbm.sendBroadcast(intent);

                } else if (status == 5) {
                    if (listener != null) {
                        listener.onFailure(0, message);
                    }

                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent();
                    intent.setAction("payRequestStatus");
                    intent.putExtra("status", status + "");
                    lbm.sendBroadcast(intent);

                } else if (status == 6) {
                    if (listener != null) {
                        listener.onFailure(0, message);
                    }

                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent();
                    intent.setAction("payRequestStatus");
                    intent.putExtra("status", status + "");
                    lbm.sendBroadcast(intent);

                } else if (status == 7) {
                    if (listener != null) {
                        listener.onFailure(0, message);
                    }

                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                    Intent intent = new Intent();
                    intent.setAction("payRequestStatus");
                    intent.putExtra("status", status + "");
                    lbm.sendBroadcast(intent);

                }
            }
        }
    }

    public static SdkListener getListener() {
        return listener;
    }

    /**
     * PayManager has no activity callbacks of its own, so activity results reach OrderPageLauncher
     * only through this call.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        OrderPageLauncher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param mActivity   作为第一个参数传进来的Activity对象
     * @param product     产品相关的信息
     * @param sdkListener
     */
    public static void startPay(Activity mActivity, ProductInfo product, SdkListener sdkListener) {
        // A logged-out user gets a toast and a failure callback, and the static fields keep their
        // previous values.
        if (!LoginManager.getInstance().isLoggedIn()) {// 登录才能使用支付功能
            Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
            if (sdkListener != null) {
                sdkListener.onFailure(0, "用户未登录");
            }
            return;
        }
        // PayRequestCallback reads these statics when the response arrives, so they must be set
        // before send.
        activity = mActivity;
        listener = sdkListener;
        productInfo = product;
        final RequestParams params = new RequestParams();
        // The amount is sent as a decimal string, and product_id is sent empty.
        params.addBodyParameter("pay_money", "" + product.money);
        params.addBodyParameter("product_id", "");
        // getCurrentUser() is dereferenced directly and relies on the login check above.
        params.addBodyParameter("oauth_token", LoginManager.getInstance().getCurrentUser().accessToken);
        DeviceInfo.getInstance(activity).fillRequestParams(params);
        send(SdkConstants.juvenilesPayPath, params, new PayRequestCallback());
    }

    /**
     * startPay puts the token in the body, but this method adds it as a query string parameter,
     * followed by the device fields.
     */
    public static void addAuthParams(Context context, RequestParams params) {
        params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getCurrentUser().accessToken);
        DeviceInfo.getInstance(context).fillRequestParams(params);
    }

    /**
     * POSTs params, with the user's token and the device fields added, to path under the secure base URL.
     */
    public static void post(Context context, String path, RequestParams params, RequestCallBack callback) {
        addAuthParams(context, params);
        send(path, params, callback);
    }

    private static void send(String path, RequestParams params, RequestCallBack callback) {
        HttpUtils http = new HttpUtils();
        // Each request uses a fresh client, with the connection and socket timeouts both set to
        // 30000 and the default cache expiry set to 100.
        http.configTimeout(30000);
        http.configSoTimeout(30000);
        http.configDefaultHttpCacheExpiry(100L);
        // path is appended verbatim to the secure base URL, with no separator added.
        http.send(HttpMethod.POST, SdkConstants.apiBaseUrlSecure + path, params, callback);
    }

    /**
     * After this, responses still arriving skip their listener calls, because every call above is
     * guarded by a null check.
     */
    public static void clearListener() {
        listener = null;
    }

    /**
     * Both channel hooks are called on every return, whichever app was used.
     */
    public static void notifyReturnFromPayApp() {
        QqPay.notifyPaymentSuccess();
        WeChatPay.onPayReturn();
    }

}
