/*
 * Builds the payment screen inside a host activity and chooses its first view from the launching
 * intent. The static set*Result helpers write the product fields and a pay_result marker into an
 * intent and ask PaymentService to open this screen. handleIntent reads those extras back and
 * finishes on invalid input. Otherwise it shows a fail, cancel, order-query or channel-selection
 * view in the view stack. Resume and pause forward to PaymentService, and destroy releases every
 * view in the stack.
 */
package com.rennonix.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonix.sdk.activity.BaseActivity;
import com.rennonix.sdk.pay.service.PaymentService;
import com.rennonix.sdk.pay.view.ChannelSelectView;
import com.rennonix.sdk.pay.view.PayResultDisplay;
import com.rennonix.sdk.pay.view.PayViewHelper;
import com.rennonix.sdk.ui.ResourceUtil;

public class PayActivity extends BaseActivity {

    private ViewStackImpl viewStack;
    private PayInfo payInfo;

    public PayActivity(Activity activity) {
        super(activity);
    }

    /**
     * These keys must match the ones read in handleIntent; PayManager's launch intent uses the
     * same three.
     */
    private static void putPayInfo(Intent intent, PayInfo payInfo) {
        intent.putExtra("name", payInfo.productName);
        intent.putExtra("money", payInfo.money);
        intent.putExtra("callbackInfo", payInfo.callbackInfo);
    }

    /**
     * Type 2 pushes a LoadingView overlay, which PayResultHandler dismisses before showing the
     * outcome; popView cannot remove it in the meantime.
     */
    private void startPayment(ViewStack viewStack, String orderId) {
        viewStack.pushViewByType(2);
        PaymentService.getInstance().queryOrder(viewStack.getActivity(), orderId, new PayResultHandler(this, viewStack));
    }

    public static void setCancelResult(PayInfo payInfo) {
        Intent intent = new Intent();
        putPayInfo(intent, payInfo);
        intent.putExtra("pay_result", "cancel");
        PaymentService.getInstance().openPayActivity(intent);
    }

    public static void setFailResult(PayInfo payInfo, String msg) {
        Intent intent = new Intent();
        putPayInfo(intent, payInfo);
        intent.putExtra("pay_result", "fail");
        intent.putExtra("msg", msg);
        PaymentService.getInstance().openPayActivity(intent);
    }

    public static void setQueryResult(PayInfo payInfo, String orderId) {
        Intent intent = new Intent();
        putPayInfo(intent, payInfo);
        intent.putExtra("pay_result", "query");
        intent.putExtra("orderId", orderId);
        PaymentService.getInstance().openPayActivity(intent);
    }

    private void handleIntent() {
        Intent intent = getActivity().getIntent();

        String name = intent.getStringExtra("name");
        int money = intent.getIntExtra("money", 0);
        String callbackInfo = intent.getStringExtra("callbackInfo");
        // A non-positive amount, including the 0 default when the extra is missing, or an empty
        // callbackInfo closes the screen without showing anything.
        if (money <= 0 || TextUtils.isEmpty(callbackInfo)) {
            getActivity().finish();
            return;
        }

        payInfo = new PayInfo(name, money, callbackInfo);
        // Views further up the stack can fetch this through getAttribute("product").
        this.viewStack.putAttribute("product", payInfo);

        String payResultState = intent.getStringExtra("pay_result");
        // TextUtils.equals accepts a null marker, which falls through to channel selection; this
        // is the path taken by PayManager's fresh payment intent.
        if (TextUtils.equals(payResultState, "fail")) {
            String msg = "";
            if (intent.hasExtra("msg")) {
                msg = intent.getStringExtra("msg");
            }
            PayResultDisplay.showFail(viewStack, msg);
        } else if (TextUtils.equals(payResultState, "cancel")) {
            PayResultDisplay.showCancel(viewStack);
        } else if (TextUtils.equals(payResultState, "query")) {
            // A missing orderId becomes an empty string rather than null before the query.
            String orderId = "";
            if (intent.hasExtra("orderId")) {
                orderId = intent.getStringExtra("orderId");
            }
            startPayment(viewStack, orderId);

        } else {
            ChannelSelectView channelSelectView = new ChannelSelectView(this.viewStack);
            channelSelectView.show();
        }
    }

    private void initViewStack() {
        PayActivityViewStack viewStack = new PayActivityViewStack(this, getActivity());
        // The container comes from the inflated layout, so this must run after setContentView.
        RelativeLayout container = (RelativeLayout) getActivity().findViewById(ResourceUtil.getViewId("pay_act"));
        viewStack.setContainer(container);
        // Orientation is fixed at creation, and layoutView uses it to pick landscape or portrait
        // sizing for each view.
        viewStack.setOrientation(getActivity().getResources().getConfiguration().orientation);
        this.viewStack = viewStack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId("pay_activity"), null);
        getActivity().setContentView(rootView);
        // The stack must exist before handleIntent, which stores the product in it and pushes the
        // first view.
        initViewStack();
        handleIntent();
    }

    @Override
    public boolean onBackPressed() {
        // With two or more views, back pops one; an overlay on top ignores the pop, but back is
        // still consumed. With fewer views, PayViewHelper decides.
        if (this.viewStack != null && this.viewStack.canGoBack()) {
            this.viewStack.popView();
        } else if (this.viewStack != null) {
            PayViewHelper.handleBack(this.viewStack);
        } else {
            // Only a missing stack lets the host run its default back handling.
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        PaymentService.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentService.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.viewStack != null) {
            // releaseAll destroys each view and notifies the state listeners; nulling the field
            // makes onBackPressed return false afterwards.
            this.viewStack.releaseAll();
            this.viewStack = null;
        }
    }
}
