/*
 * Starts a payment through a class loaded by name at runtime and reports the outcome to a
 * MessageListener. pay unwraps the order string with parseOrderQuery, stores the listener on the
 * shared static resultHandler, and runs PayRunnable on a new thread. That thread calls the class's
 * pay method by reflection and sends the raw result back as a what=1 message. PayHandler parses
 * the message into a PayResult, maps its status to a code and calls the listener on the handler's
 * thread. The loaded class is cached in payClass and shared with AccountCheckTask.
 */
package com.rennonix.sdk.pay.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.rennonix.sdk.pay.MessageListener;
import com.rennonix.sdk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AliPay {

    /**
     * Filled from PayStrings.getValue() on the first load and reused after that.
     */
    private static String payClassName = null;

    /**
     * Holds a raw result made of ';'-separated key={value} segments; a key that is absent from the
     * input leaves its field null.
     */
    private static class PayResult {
        private String resultStatus;

        private String result;

        private String memo;

        public PayResult(String rawResult) {
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            // Segments are matched by key prefix, and a later matching segment overwrites an
            // earlier value.
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = parseField(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = parseField(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = parseField(resultParam, "memo");
                }
            }
        }

        /**
         * Returns the text between the first 'field={' and the last '}' in the segment, so
         * 'memo={ok}' gives 'ok'. A segment without '}' makes substring throw.
         */
        private String parseField(String resultParam, String fieldName) {
            String prefix = fieldName + "={";
            return resultParam.substring(
                    resultParam.indexOf(prefix) + prefix.length(),
                    resultParam.lastIndexOf("}"));
        }

        /**
         * Builds a synthetic result when the pay call returned nothing; memo stays null.
         */
        public PayResult(String resultStatus, String result) {
            this.resultStatus = resultStatus;
            this.result = result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};" + "memo={"
                    + memo + "};result={" + result + "}";
        }
    }

    /**
     * Runs on the Looper of the thread that first initializes AliPay, because resultHandler is
     * built with the no-argument Handler constructor in a static field. All pay calls share one
     * callback, and each call to AliPay.pay replaces it.
     */
    static class PayHandler extends Handler {
        private MessageListener callback;

        private PayHandler() {
        }

        public void setCallback(MessageListener callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            String orderId;
            CharSequence msgContent;
            int code;
            switch (msg.what) {
                case 1:
                    // msg.obj is the String returned by the pay call, or the PayResult that
                    // PayRunnable builds when that string was empty.
                    PayResult payResult = null;
                    if ((msg.obj instanceof String)) {
                        payResult = new PayResult((String) msg.obj);
                    } else if ((msg.obj instanceof PayResult)) {
                        payResult = (PayResult) msg.obj;
                    }
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    orderId = null;
                    // Takes the order id out of the result text. For 'a=1&out_trade_no="A77"&b=2',
                    // the text after out_trade_no=" is 'A77"&b=2', which is cut at the next quote
                    // to give 'A77'. Exceptions are printed, and orderId keeps whatever was
                    // assigned before them.
                    try {
                        String order = "out_trade_no=\"";
                        int index = resultInfo.indexOf(order);
                        if (index >= 0) {
                            orderId = resultInfo.substring(index + order.length());
                            orderId = orderId.substring(0, orderId.indexOf("\""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Maps the status to a code. 9000 gives 200 and 8000 gives 203, each with the
                    // order id. 6001 gives 202 with empty text. 0000, which PayRunnable
                    // substitutes for an empty result, gives 204 with the upgrade notice. Any
                    // other status gives 201 with the order id.
                    msgContent = "";
                    if (TextUtils.equals(resultStatus, "9000")) {
                        code = 200;
                        if (orderId != null) {
                            msgContent = msgContent + orderId;
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        code = 203;
                        if (orderId != null) {
                            msgContent = msgContent + "" + orderId;
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        code = 202;
                    } else if (TextUtils.equals(resultStatus, "0000")) {
                        code = 204;
                        msgContent = getUpgradeNotice();
                    } else {
                        code = 201;
                        if (orderId != null) {
                            msgContent = msgContent + "" + orderId;
                        }
                    }
                    if (callback != null) {
                        callback.onMessage(code, msgContent);
                    }
                    break;
                // The account check result from AccountCheckTask is only logged; the listener is
                // not called.
                case 2:
                    Object result = msg.obj;
                    Log.i("PayAliWallet", "check result = " + result);
                    break;
            }
        }
    }

    final static PayHandler resultHandler = new PayHandler();

    /**
     * Returns the notice as a SpannableString that carries a grey ForegroundColorSpan.
     */
    public static CharSequence getUpgradeNotice() {
        CharSequence message = "由于支付宝插件升级\n请升级游戏到最新版本";
        SpannableString spanText = new SpannableString(message);
        spanText.setSpan(new ForegroundColorSpan(Color.rgb(188, 188, 188)), 0,
                "".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanText;
    }

    /**
     * For '{"result":0,"data":{"orderQuery":"x"}}' the method returns "x", or an empty string if
     * orderQuery is absent. A non-zero result, a non-JSON string or any parse error returns the
     * input unchanged.
     */
    private static String parseOrderQuery(String orderQuery) {
        try {
            JSONObject json = new JSONObject(orderQuery);
            if (json.getInt("result") == 0) {
                JSONObject dataJson = json.getJSONObject("data");
                String result = dataJson.optString("orderQuery");
                try {
                    dataJson.optString("params");
                    dataJson.optString("sign");
                } catch (Exception aliException) {
                }
                return result;
            }
        } catch (Exception parseError) {
        }
        return orderQuery;
    }

    /**
     * Holds the Activity only through a WeakReference, so the pay thread does not keep it alive.
     */
    private static class PayRunnable implements Runnable {
        private final String orderInfo;
        private final WeakReference activityRef;
        private Handler handler = null;

        public PayRunnable(Activity activity, Handler handler, String orderInfo) {
            activityRef = new WeakReference(activity);
            this.handler = handler;
            this.orderInfo = orderInfo;
        }

        public void run() {
            // An empty or null result becomes PayResult("0000","") and the handler reports code
            // 204. This covers a collected Activity and the case where no pay method exists.
            String payResult = executePay();

            Message msg = new Message();
            msg.what = 1;
            if (TextUtils.isEmpty(payResult)) {
                msg.obj = new PayResult("0000", "");
            } else {
                msg.obj = payResult;
            }
            handler.sendMessage(msg);
        }

        private String executePay() {
            // Prefers the pay(String, boolean) overload and falls back to pay(String); returns
            // null if neither is declared.
            Activity activity = (Activity) activityRef.get();
            if (activity == null) {
                return null;
            }
            String payResult = null;
            if (hasPayMethodWithFlag()) {
                LogUtils.log("PayAliWallet", "");
                payResult = payWithFlag();
            } else if (hasPayMethod()) {
                LogUtils.log("PayAliWallet", "");
                payResult = payWithOldSdk();
            }
            return payResult;
        }

        private String payWithOldSdk() {
            try {
                Activity activity = (Activity) activityRef.get();
                Object payTask = AliPay.createPayInstance(activity);
                Class payTaskClass = AliPay.loadPayClass();
                Method payMethod = payTaskClass.getDeclaredMethod("pay", String.class);
                // Each call uses a freshly constructed instance. Any failure, including a null
                // instance or class, is printed and yields null.
                return (String) payMethod.invoke(payTask, orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private String payWithFlag() {
            try {
                Activity activity = (Activity) activityRef.get();
                Object payTask = AliPay.createPayInstance(activity);
                Class payTaskClass = AliPay.loadPayClass();
                Method payMethod = payTaskClass.getDeclaredMethod("pay", String.class, boolean.class);
                return (String) payMethod.invoke(payTask, orderInfo, Boolean.valueOf(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Any exception, including the NullPointerException from a null class when loading failed,
         * means false.
         */
        private boolean hasPayMethod() {
            try {
                Class payTaskClass = AliPay.loadPayClass();
                Method payMethod = payTaskClass.getDeclaredMethod("pay", String.class);
                if (payMethod != null) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }

        private boolean hasPayMethodWithFlag() {
            try {
                Class payTaskClass = AliPay.loadPayClass();
                Method payMethod = payTaskClass.getDeclaredMethod("pay", String.class, boolean.class);
                if (payMethod != null) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

    private static void startPayThread(Activity activity, Handler resultHandler, String orderInfo) {
        Runnable payRunnable = new PayRunnable(activity, resultHandler, orderInfo);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Replaces the shared callback before the thread starts, so a result still pending from an
     * earlier call is delivered to this callback.
     */
    public static void pay(Activity activity, String orderInfo, MessageListener callback) {
        resultHandler.setCallback(callback);
        String realOrderInfo = parseOrderQuery(orderInfo);
        startPayThread(activity, resultHandler, realOrderInfo);
    }

    /**
     * Uses the public constructor that takes an Activity; on any failure it prints the error and
     * returns null.
     */
    static Object createPayInstance(Activity activity) {
        try {
            Class payTaskClass = loadPayClass();
            Constructor payTaskConstructor = payTaskClass.getConstructor(Activity.class);
            return payTaskConstructor.newInstance(activity);
        } catch (Exception createError) {
            createError.printStackTrace();
        }
        return null;
    }

    private static Class payClass = null;

    /**
     * Caches the class after the first successful lookup. A ClassNotFoundException leaves payClass
     * null, so the next call tries the lookup again.
     */
    static Class loadPayClass() {
        if (payClass == null) {
            try {
                if (TextUtils.isEmpty(payClassName)) {
                    payClassName = PayStrings.getValue();
                }
                payClass = Class.forName(payClassName);
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return payClass;
    }
}
