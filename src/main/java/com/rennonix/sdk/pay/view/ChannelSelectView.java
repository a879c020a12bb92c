/*
 * Builds a card with a title bar, the product name and price, and a channel list that starts empty
 * and is filled by show from the server's reply. Pressing a channel checks that its app is
 * installed, saves the type in preferences, and posts the order request under the loader.
 * OrderCallback then passes the order id and payload to startChannel, which picks AliPay,
 * WeChatPay, QqPay or the web page. ChannelResult turns the channel's answer into a PayActivity
 * result and dismisses the stack. Each network callback checks viewStack.getActivity first and
 * does nothing more when it is null.
 */
package com.rennonix.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.pay.MessageListener;
import com.rennonix.sdk.pay.PayActivity;
import com.rennonix.sdk.pay.PayInfo;
import com.rennonix.sdk.pay.PayManager;
import com.rennonix.sdk.pay.ViewStack;
import com.rennonix.sdk.pay.channel.AliPay;
import com.rennonix.sdk.pay.channel.OrderPageLauncher;
import com.rennonix.sdk.pay.channel.QqPay;
import com.rennonix.sdk.pay.channel.WeChatPay;
import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first pay screen: lists the channels of service/pay/type, creates the order with
 * service/pay/order for the one pressed and hands its payload to the channel. The channel's answer
 * (MessageListener codes 200-204) reopens the pay screen with a result, and this one closes.
 */
public class ChannelSelectView extends PayView implements View.OnClickListener {
    private final Activity activity;
    private final PayInfo payInfo;
    private final LinearLayout root;
    private final LinearLayout channelList;
    private final ImageButton closeButton;

    public ChannelSelectView(ViewStack viewStack) {
        this.viewStack = viewStack;
        activity = viewStack.getActivity();
        // The PayInfo stored under product. It is used right below, so the stack must hold it
        // before this view is created.
        payInfo = (PayInfo) viewStack.getAttribute("product");

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dp(16.0F);
        root.setPadding(padding, UiUtils.dp(6.0F), padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UiUtils.dp(8.0F));
        background.setColor(Color.WHITE);
        root.setBackgroundDrawable(background);

        // Keeps the button that addTitleBar returns, so onClick can tell it apart from the channel
        // buttons, which share the same listener.
        closeButton = UiUtils.addTitleBar(root, createText("选择支付方式", 17.0F, 0xff333333), this);

        root.addView(createText("商品：" + payInfo.productName, 14.0F, 0xff666666));
        root.addView(createText("金额：¥" + payInfo.money, 14.0F, 0xffff7800));

        channelList = new LinearLayout(activity);
        channelList.setOrientation(LinearLayout.VERTICAL);
        // showChannels adds rows here later. If the list is still empty after the reply, no usable
        // channel came back.
        root.addView(channelList, new LinearLayout.LayoutParams(-1, -2));
    }

    private TextView createText(String text, float sizeDp, int color) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(color);
        // The size is converted to pixels first and set as raw px, so sizeDp really is in dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(sizeDp));
        return textView;
    }

    @Override
    public View getView() {
        return root;
    }

    /**
     * Shows this screen and asks for the channels, under a loader.
     */
    public void show() {
        // This view goes on first and the loader (type 2) over it, so dismissOverlay later
        // uncovers the channel list.
        viewStack.pushView(this);
        viewStack.pushViewByType(2);
        RequestParams params = new RequestParams();
        params.addBodyParameter("pay_money", "" + payInfo.money);
        PayManager.post(activity, SdkConstants.payTypePath, params, new TypesCallback());
    }

    /**
     * The channels in the reply's order, the one chosen last time first.
     */
    private void showChannels(JSONArray types) {
        // The type saved by the last press in onClick, or empty when none was ever saved.
        String lastType = activity.getSharedPreferences(SdkConstants.lastPayIconPrefsFile, Context.MODE_PRIVATE).getString("type", "");
        for (int i = 0; i < types.length(); i++) {
            JSONObject channel = types.optJSONObject(i);
            // A null entry gives an empty type, which the check below skips.
            String type = channel == null ? "" : channel.optString("type");
            // Only these four types have a branch in startChannel. Any other type from the server
            // is left out of the list.
            if (!type.equals("alipay") && !type.equals("wechat") && !type.equals("qq") && !type.equals("web")) {
                continue;
            }
            TextView button = createText(channel.optString("name"), 15.0F, 0xff333333);
            button.setGravity(Gravity.CENTER);
            // onClick reads this tag back to know which channel was pressed.
            button.setTag(type);
            button.setOnClickListener(this);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(UiUtils.dp(4.0F));
            background.setStroke(UiUtils.dp(1.0F), 0xffdddddd);
            button.setBackgroundDrawable(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, UiUtils.dp(44.0F));
            params.topMargin = UiUtils.dp(10.0F);
            // The last-used type is inserted at index 0 and the others are appended. With the
            // reply [wechat, alipay, qq] and qq as the last type, the list reads qq, wechat,
            // alipay.
            channelList.addView(button, type.equals(lastType) ? 0 : channelList.getChildCount(), params);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button leaves through handleBack, which reports a cancel unless a query is
        // running.
        if (v == closeButton) {
            PayViewHelper.handleBack(viewStack);
            return;
        }
        String type = (String) v.getTag();
        // The app checks come before the order request, so no order is created for a channel that
        // cannot open.
        if (type.equals("wechat") && !WeChatPay.isWeChatInstalled(activity)) {
            ToastUtils.show(activity, "请先安装微信");
            return;
        }
        if (type.equals("qq") && !QqPay.isQqInstalled(activity)) {
            ToastUtils.show(activity, "请先安装QQ");
            return;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences(SdkConstants.lastPayIconPrefsFile, Context.MODE_PRIVATE).edit();
        // commit writes at once, before the order request, so the choice is kept even if the order
        // then fails.
        editor.putString("type", type).commit();

        // The loader covers this view until OrderCallback removes it with dismissOverlay.
        viewStack.pushViewByType(2);
        RequestParams params = new RequestParams();
        params.addBodyParameter("pay_type", type);
        params.addBodyParameter("pay_money", "" + payInfo.money);
        params.addBodyParameter("product_name", payInfo.productName);
        params.addBodyParameter("callback_info", payInfo.callbackInfo);
        PayManager.post(activity, SdkConstants.payOrderPath, params, new OrderCallback(type));
    }

    private void startChannel(String type, String orderId, String payload) {
        // One ChannelResult per order, so the answer still has this order's id when the channel
        // returns no text.
        ChannelResult result = new ChannelResult(orderId);
        if (type.equals("alipay")) {
            AliPay.pay(activity, payload, result);
        } else if (type.equals("wechat")) {
            WeChatPay.pay(activity, payload, result);
        } else if (type.equals("qq")) {
            QqPay.pay(activity, payload, result);
        } else {
            // The web payload is a JSON object. A missing url lands in the catch; game_name and
            // order_show default to empty and false.
            try {
                JSONObject page = new JSONObject(payload);
                OrderPageLauncher.open(activity, page.getString("url"), page.optString("game_name"),
                        page.optBoolean("order_show"), result);
            } catch (Exception e) {
                e.printStackTrace();
                // Reported through the same listener as a channel failure, so the flow ends with a
                // fail result.
                result.onMessage(201, "订单数据不正确");
            }
        }
    }

    private String failureMessage(String msg) {
        // A positive code parsed from msg is shown as its known text. Otherwise the raw message
        // follows an "operation cancelled" notice.
        int errorCode = ErrorUtils.parseErrorCode(msg);
        return errorCode > 0 ? ErrorUtils.getErrorMessage(activity, errorCode) : "操作取消！\n" + msg;
    }

    /**
     * Channel answers: 200 paid or back from the app, 203 processing (both ask the server for the
     * order), 202 cancelled, 201 failed and 204 channel unavailable (both show the message).
     */
    class ChannelResult implements MessageListener {
        final String orderId;

        ChannelResult(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onMessage(int code, CharSequence msg) {
            // A null message becomes empty, so the checks below need no null test.
            String text = msg == null ? "" : msg.toString();
            if (code == 200 || code == 203) {
                // A non-empty text is used as the order id (PayReturnTask sends WeChatPay's
                // orderId). An empty text falls back to the id from order creation.
                PayActivity.setQueryResult(payInfo, TextUtils.isEmpty(text) ? orderId : text);
            } else if (code == 202) {
                PayActivity.setCancelResult(payInfo);
            } else {
                // 201, 204 and any other code all end as a failure carrying the channel's text.
                PayActivity.setFailResult(payInfo, text);
            }
            // The result is stored even when the pay screen is gone; only the dismiss needs the
            // activity.
            if (viewStack.getActivity() != null) {
                viewStack.onDismiss();
            }
        }
    }

    class TypesCallback extends ApiRequest {
        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            onRequestFailed("", error, msg);
            if (viewStack.getActivity() != null) {
                viewStack.clearViews();
                // The failure screen is pushed after the stack is cleared.
                PayResultDisplay.showFail(viewStack, failureMessage(msg));
            }
        }

        @Override
        public void onSuccess(ResponseInfo response) {
            super.onSuccess(response);
            onRequestSuccess("", response);
            if (viewStack.getActivity() == null) {
                return;
            }
            String body = (String) response.result;
            String message = "";
            JSONArray types = null;
            try {
                JSONObject json = new JSONObject(body);
                message = json.optString("message");
                // Only status 0 yields channels. Any other status, or a body that fails to parse,
                // leaves types null; the message, if it was read, goes to the failure screen.
                if (json.getInt("status") == 0) {
                    types = json.getJSONArray("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loader is removed before the list is filled, whether or not any channels came
            // back.
            viewStack.dismissOverlay();
            showChannels(types == null ? new JSONArray() : types);
            // If no channel passed the filter, the flow ends with the server's message, or with
            // the generic fail text when that message is empty.
            if (channelList.getChildCount() == 0) {
                viewStack.clearViews();
                PayResultDisplay.showFail(viewStack, message);
            }
        }
    }

    class OrderCallback extends ApiRequest {
        final String type;

        OrderCallback(String type) {
            this.type = type;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            onRequestFailed("", error, msg);
            if (viewStack.getActivity() != null) {
                // An order failure keeps the channel list up so another channel can be tried, and
                // shows only a toast.
                viewStack.dismissOverlay();
                ToastUtils.show(activity, failureMessage(msg));
            }
        }

        @Override
        public void onSuccess(ResponseInfo response) {
            super.onSuccess(response);
            onRequestSuccess("", response);
            if (viewStack.getActivity() == null) {
                return;
            }
            viewStack.dismissOverlay();
            String body = (String) response.result;
            // An HTML body is shown in the toast after a network notice, and the list stays up for
            // another try.
            if (LoginManager.isHtml(body)) {
                ToastUtils.show(activity, "获取数据错误，请检查网络！\n" + body);
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                // A non-zero status shows the server's message, and no channel starts.
                if (json.getInt("status") != 0) {
                    ToastUtils.show(activity, json.optString("message"));
                    return;
                }
                // data may be a string or an object; toString gives the text the web branch parses
                // as JSON. A missing data field passes an empty payload.
                Object payload = json.opt("data");
                startChannel(type, json.optString("order_id"), payload == null ? "" : payload.toString());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(activity, "订单数据不正确");
            }
        }
    }
}
