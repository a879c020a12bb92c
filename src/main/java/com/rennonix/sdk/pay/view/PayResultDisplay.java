/*
 * Builds a white rounded card with a message and an OK button and pushes it onto the given stack.
 * Each static show method first reports the outcome through PayViewHelper.report and then displays
 * it, so the game hears the result before the user confirms. The messages come from the argument
 * or from string resources looked up by name through ResourceUtil.
 */
package com.rennonix.sdk.pay.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.sdk.pay.ViewStack;
import com.rennonix.sdk.ui.ResourceUtil;
import com.rennonix.sdk.ui.UiUtils;

/**
 * The result screens of the pay flow. Each reports its outcome to the game when shown; its button
 * closes the pay screen. Only a paid order (showResult) is a success: a pending result (not
 * confirmed yet, or credited as coins) is reported as a failure with its text.
 */
public class PayResultDisplay extends PayView implements View.OnClickListener {
    private final LinearLayout root;

    /**
     * Private, so instances are only made through the static show methods, which pass the stack's
     * activity.
     */
    private PayResultDisplay(Activity activity, CharSequence message) {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = UiUtils.dp(20.0F);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UiUtils.dp(8.0F));
        background.setColor(Color.WHITE);
        root.setBackgroundDrawable(background);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15.0F));
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView, new LinearLayout.LayoutParams(-1, -2));

        Button button = new Button(activity);
        button.setText("确定");
        button.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(UiUtils.dp(120.0F), -2);
        buttonParams.topMargin = padding;
        root.addView(button, buttonParams);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void onClick(View v) {
        // The button only dismisses; the outcome was already reported when the screen was shown.
        viewStack.onDismiss();
    }

    private static String getString(ViewStack stack, String name) {
        // The resource id is found by name at runtime, so a string with that name has to exist.
        return stack.getActivity().getString(ResourceUtil.getStringId(name));
    }

    private static void show(ViewStack stack, CharSequence message) {
        stack.pushView(new PayResultDisplay(stack.getActivity(), message));
    }

    public static void showFail(ViewStack stack, String msg) {
        // An empty message is replaced before reporting, so the game and the user see the same
        // fail text.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(stack, "pay_result_fail");
        }
        // Reported before showing. report clears the listener, so a later back press or a second
        // result reaches no one.
        PayViewHelper.report(stack, PayViewHelper.FAILURE, msg);
        show(stack, msg);
    }

    public static void showCancel(ViewStack stack) {
        PayViewHelper.report(stack, PayViewHelper.CANCEL, null);
        show(stack, getString(stack, "pay_result_cancel"));
    }

    public static void showPending(ViewStack stack, String msg) {
        // The game sees a pending result as a failure with the pending text. There is no default
        // text here, so an empty msg is reported and shown as it is.
        PayViewHelper.report(stack, PayViewHelper.FAILURE, msg);
        show(stack, msg);
    }

    /**
     * The order is paid. The caller closes the pay screen right after, so the result is a toast.
     */
    public static void showResult(ViewStack stack) {
        PayViewHelper.report(stack, PayViewHelper.SUCCESS, null);
        // Uses the application context so the toast can outlive the pay activity, which closes
        // right after.
        Toast.makeText(stack.getActivity().getApplicationContext(), getString(stack, "pay_result_success"), Toast.LENGTH_SHORT).show();
    }
}
