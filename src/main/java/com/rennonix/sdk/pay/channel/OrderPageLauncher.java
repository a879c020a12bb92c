/*
 * Opens an order page activity for result and turns the order id it returns into a listener
 * message. open wraps the listener in OrderCallbackWrapper and keeps the new launcher in the
 * static instance. The host activity must forward onActivityResult so that handleResult can run.
 * The wrapper clears instance once a message has been sent.
 */
package com.rennonix.sdk.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rennonix.sdk.activity.BaseActivity;
import com.rennonix.sdk.pay.MessageListener;

public class OrderPageLauncher {
    static OrderPageLauncher instance;
    private MessageListener callback;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance != null)
            instance.handleResult(requestCode, resultCode, data);
    }

    public static void open(Activity activity, String orderPageUrl, String gameName, boolean useOrderShow, MessageListener callback) {
        // 使用回调包装器
        OrderCallbackWrapper wrapperCallback = new OrderCallbackWrapper(callback);
        
        // 创建实例，包装后的回调函数
        instance = new OrderPageLauncher(activity, orderPageUrl, gameName, useOrderShow, wrapperCallback);
    }

    public OrderPageLauncher(Activity activity, String orderPageUrl, String gameName, boolean useOrderShow, MessageListener callback) {
        this.callback = callback;
        Intent intent = new Intent();
        intent.putExtra("url", orderPageUrl);
        intent.putExtra("title", gameName);
        intent.putExtra("useOrderShow", useOrderShow);
        // Launched with request code 1001 after BaseActivity.prepareIntent has processed the
        // intent.
        BaseActivity.prepareIntent(activity, intent, "");
        activity.startActivityForResult(intent, 1001);
    }

    private void handleResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1001 that comes with data is handled. Any other result sends
        // nothing and leaves instance set.
        if (resultCode != 1001 || data == null)
            return;

        String orderId = data.getStringExtra("orderId");
        // A missing or empty orderId reports 202 with empty text; otherwise the listener gets 200
        // with the id.
        if (TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onMessage(202, "");
            }
        } else {
            if (callback != null) {
                callback.onMessage(200, orderId);
            }
        }
    }
}
