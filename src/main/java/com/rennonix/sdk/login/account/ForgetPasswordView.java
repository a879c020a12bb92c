/*
 * Builds the forgot-password dialog: a bordered box stacking a phone row, an SMS-code row and a
 * new-password row with 1dp dividers, an orange confirm button below it, and a text link placed
 * over the title area. The listener is passed to the constructor, so it is in place before any
 * view exists to be tapped. Taps go to ForgetPasswordClickListener, and the done action on the
 * code and password fields calls submit through ForgetPasswordEditorListener. The host drives the
 * SMS row's send state with setStep or resetStep as its request progresses.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public final class ForgetPasswordView extends LoginTitleBar {

    /**
     * Initialized after super(context) and before the constructor body, so both are ready when the
     * body attaches them to views.
     */
    private TextView.OnEditorActionListener editorListener = new ForgetPasswordEditorListener(this);
    private View.OnClickListener clickListener = new ForgetPasswordClickListener(this);

    /**
     * Set from the constructor argument. It may still be null, and then submit skips the callback.
     */
    ForgetPasswordListener listener = null;

    final public VerifyCodeView phoneRow;
    final public VerifyCodeView smsRow;
    final public PasswordInputField passwordRow;
    public TextView forgotLink;
    final Button confirmButton;
    String password;
    String phone;


    public ForgetPasswordView(Context context, ForgetPasswordListener listener) {
        super(context);
        final float textSize = 20.0F;

        setTitle("忘记密码");
        this.listener = listener;
        TextView forgotLink_ = new TextView(context);
        forgotLink_.setText("未绑手机号?");
        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The link's height is titleTopMargin plus titleHeight plus contentGap plus topOffset,
        // converted with dp. Centered gravity places the text in the middle of that band.
        lpp.height = UiUtils.dp(titleTopMargin + titleHeight + contentGap + topOffset);
        lpp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpp.topMargin = UiUtils.dp(topOffset);
        lpp.rightMargin = UiUtils.dp(25.0F);
        forgotLink_.setLayoutParams(lpp);
        forgotLink_.getPaint().setFakeBoldText(true);
        forgotLink_.setTextColor(UiUtils.colorStateList(0xFF999999, 0xFF999999));
        forgotLink_.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15.0F));
        forgotLink_.setGravity(Gravity.CENTER);
        this.forgotLink = forgotLink_;
        this.forgotLink.setOnClickListener(this.clickListener);
        // Added to dialogLayout, so it sits over the title area rather than in the content.
        dialogLayout.addView(this.forgotLink);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The outer layout holds the bordered box and then the confirm button, so the two stack
        // together inside contentLayout.
        contentLayout.addView(layout);

        LinearLayout layout_ = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_.setLayoutParams(layoutParams_);
        layout_.setOrientation(LinearLayout.VERTICAL);
        layout_.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        drawable.setCornerRadius(UiUtils.dp(3.0F));
        drawable.setStroke(UiUtils.dp(1.0F), BaseInputField.lineColor);
        // A transparent fill with a 1dp lineColor stroke and 3dp corners draws the border around
        // the three rows.
        layout_.setBackgroundDrawable(drawable);
        layout.addView(layout_);

        this.phoneRow = new VerifyCodeView(context);
        this.phoneRow.editText.setHint("请输入手机号");
        // Input is capped at 11 characters, and the phone row's own send button is hidden, so only
        // the SMS row offers sending.
        this.phoneRow.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        this.phoneRow.sendButton.setVisibility(View.GONE);
        layout_.addView(this.phoneRow.container);

        View divider_1 = new View(context);
        LinearLayout.LayoutParams dividerParams_1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0F));
        divider_1.setLayoutParams(dividerParams_1);
        divider_1.setBackgroundColor(BaseInputField.lineColor);
        layout_.addView(divider_1);

        this.smsRow = new VerifyCodeView(context);
        this.smsRow.icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_sms.png"));
        this.smsRow.sendButton.setOnClickListener(this.clickListener);
        this.smsRow.editText.setHint("请输入短信验证码");
        // The numeric input type brings up a number keyboard for the code.
        this.smsRow.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The password row shares this editor listener, so done on either field submits.
        this.smsRow.editText.setOnEditorActionListener(this.editorListener);
        LinearLayout.LayoutParams layoutParamsSms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(45.0F));
        layout_.addView(smsRow.container, layoutParamsSms);

        View divider_1_ = new View(context);
        LinearLayout.LayoutParams dividerParams_1_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0F));
        divider_1_.setLayoutParams(dividerParams_1_);
        divider_1_.setBackgroundColor(BaseInputField.lineColor);
        layout_.addView(divider_1_);

        this.passwordRow = new PasswordInputField(context);
        this.passwordRow.editText.setHint("请设定新密码（6-20个字符）");
        this.passwordRow.toggleButton.setChecked(true);
        this.passwordRow.editText.setOnEditorActionListener(this.editorListener);
        layout_.addView(this.passwordRow.container);

        View divider_1_2 = new View(context);
        LinearLayout.LayoutParams dividerParams_1_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0F));
        divider_1_2.setLayoutParams(dividerParams_1_2);
        divider_1_2.setBackgroundColor(BaseInputField.lineColor);
        // A divider also follows the password row, so a 1dp line sits just above the box's bottom
        // border.
        layout_.addView(divider_1_2);

        LinearLayout layout_1_ = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_1_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_1_.setLayoutParams(layoutParams_1_);
        // This container gets no children; with its 15dp top margin it only adds space between the
        // box and the button.
        layoutParams_1_.topMargin = UiUtils.dp(15.0F);
        layout_1_.setOrientation(LinearLayout.VERTICAL);
        layout_1_.setGravity(Gravity.CENTER);
        layout.addView(layout_1_);

        Button confirmButton_ = new Button(context);
        LinearLayout.LayoutParams confirmButtonParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(45.0F));
        // The 15dp bottom margin leaves space under the button, which is the last view in the
        // outer layout.
        confirmButtonParams_.bottomMargin = UiUtils.dp(15.0F);
        confirmButton_.setLayoutParams(confirmButtonParams_);
        confirmButton_.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(textSize));
        confirmButton_.setTextColor(0xffffffff);
        confirmButton_.setText("确定");
        confirmButton_.setPadding(0, 0, 0, 0);
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFF7800, 0xFFFF7800 });
        GradientDrawable press = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFEC6F00, 0xFFEC6F00 });
        normal.setCornerRadius(UiUtils.dp(3.0F));
        press.setCornerRadius(UiUtils.dp(3.0F));
        // The state drawable switches between the normal orange gradient and the darker pressed
        // one, both with 3dp corners.
        confirmButton_.setBackgroundDrawable(UiUtils.stateDrawable(normal, press));
        this.confirmButton = confirmButton_;
        this.confirmButton.setOnClickListener(this.clickListener);
        layout.addView(this.confirmButton);
    }

    /**
     * Hides the SMS-code field's keyboard first, even when no listener is set. It then passes the
     * raw text of the three fields to onSubmit in the order new password, phone, code, with no
     * trimming or checks.
     */
    final void submit() {
        hideKeyboard(smsRow.editText);
        if(listener != null) {
            String newPassword = passwordRow.editText.getText().toString();
            String phoneNumber = phoneRow.editText.getText().toString();
            String smsCode = smsRow.editText.getText().toString();
            listener.onSubmit(this, newPassword, phoneNumber, smsCode);
        }
    }

    /**
     * Same as setStep(2): it starts the countdown only when the SMS row is idle or in its resend
     * state.
     */
    public void resetStep() {
        setStep(2);
    }

    // 1: sending, 0: idle, anything else starts the countdown when the row is idle or ready to resend
    public void setStep(final int step) {
        // Step 1 only marks the row as sending and leaves its state alone. The countdown begins
        // only when a later call with another value finds the row idle or in resend.
        if (1 == step) {
            smsRow.setSending(true);
        } else if (0 == step) {
            smsRow.setSending(false);
            smsRow.setState(VerifyCodeView.STATE_IDLE);
        } else {
            // For example, step 2 while the row is already counting down skips this branch, so
            // only resetIfExpired below acts.
            if (smsRow.getState() == VerifyCodeView.STATE_RESEND || smsRow.getState() == VerifyCodeView.STATE_IDLE) {
                smsRow.setSending(false);
                smsRow.setState(VerifyCodeView.STATE_COUNTDOWN);
            }
        }
        // Called after every branch, including the sending and idle cases.
        smsRow.resetIfExpired();
    }

    /**
     * onSubmit takes its arguments in the same order submit reads them: new password, phone
     * number, SMS code.
     */
    public interface ForgetPasswordListener {
        void onSubmit(final ForgetPasswordView view, final String newPassword, final String phoneNumber, final String smsCode);
        void onSendSms(ForgetPasswordView v, String phoneNumber, String phone, String password, boolean sending);
        void onClose(ForgetPasswordView v);
    }

}
