/*
 * Builds a dialog for linking a phone number: a bordered box with a phone row and an SMS-code row,
 * an orange confirm button, a close button and a hint line. Taps go to BindPhoneClickListener, and
 * the done action on the code field goes to BindPhoneEditorListener. Both lead to submit or to a
 * BindPhoneListener callback. The host sets a listener and then drives the SMS row's state with
 * setStep or resetStep as its send request progresses. The title bar, dialogLayout and
 * contentLayout come from LoginTitleBar.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public final class BindPhoneView extends LoginTitleBar {

    /**
     * Field initializers run after super(context) and before the constructor body, so both
     * listeners exist by the time the body attaches them. They read the owner's fields only when
     * an event arrives.
     */
    private TextView.OnEditorActionListener editorListener = new BindPhoneEditorListener(this);
    private View.OnClickListener clickListener = new BindPhoneClickListener(this);

    /**
     * Null until setListener is called; while it is null, submit and the close and send taps reach
     * no host code.
     */
    BindPhoneListener listener = null;
    final public VerifyCodeView phoneRow;
    final public VerifyCodeView smsRow;
    public ImageButton closeButton;
    final Button confirmButton;
    /**
     * This class never assigns countryCode or sessionId, so they reach onSendSms as null unless
     * other code in the package sets them first.
     */
    String countryCode;
    String sessionId;

    public BindPhoneView(Context context) {
        super(context);
        final float textSize = 20.0F;
        // Runs before the first dp and drawable lookup below.
        UiUtils.init(context);

        setTitle("绑定手机号");
        // The inherited back button is hidden, which leaves the close button added below as the
        // way out.
        backButton.setVisibility(View.GONE);

        ImageButton closeButton_ = new ImageButton(context);
        closeButton_.setImageDrawable(UiUtils.selector("btn_close.png", "btn_close_pressed.png"));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.width = UiUtils.dp(spareSize);
        lp2.height = UiUtils.dp(spareSize);
        lp2.topMargin = UiUtils.dp(topOffset * 2);
        lp2.rightMargin = UiUtils.dp(spareMargin);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton_.setLayoutParams(lp2);
        closeButton_.setBackgroundDrawable(null);
        closeButton_.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.closeButton = closeButton_;
        this.closeButton.setOnClickListener(clickListener);
        // Added to dialogLayout, not contentLayout, and pinned top-right by the rules above.
        dialogLayout.addView(this.closeButton);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtils.dp(20.0F);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A transparent fill with a 1dp lineColor stroke and 3dp corners draws the border around
        // both rows.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        drawable.setCornerRadius(UiUtils.dp(3.0F));
        drawable.setStroke(UiUtils.dp(1.0F), BaseInputField.lineColor);
        layout.setBackgroundDrawable(drawable);
        contentLayout.addView(layout);

        phoneRow = new VerifyCodeView(context);
        phoneRow.editText.setHint("请输入手机号");
        // Input is capped at 11 characters, and the phone row's own send button is hidden, so the
        // only send button is the one on the SMS row.
        phoneRow.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        phoneRow.sendButton.setVisibility(View.GONE);
        layout.addView(phoneRow.container);

        View divider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0F));
        divider.setBackgroundColor(BaseInputField.lineColor);
        layout.addView(divider, dividerParams);

        smsRow = new VerifyCodeView(context);
        smsRow.icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_sms.png"));
        smsRow.sendButton.setOnClickListener(this.clickListener);
        smsRow.editText.setHint("请输入短信验证码");
        // The numeric input type brings up a number keyboard for the code.
        smsRow.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the code field submits on done; the phone field has no editor listener.
        smsRow.editText.setOnEditorActionListener(this.editorListener);
        LinearLayout.LayoutParams smsRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(45.0F));
        layout.addView(this.smsRow.container, smsRowParams);

        LinearLayout layout_ = new LinearLayout(context);
        // The fixed id lets the hint container's BELOW rule further down refer to this layout.
        layout_.setId(10001);
        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_.setLayoutParams(layoutParams_);
        layoutParams_.topMargin = UiUtils.dp(30.0F);
        layout_.setOrientation(LinearLayout.VERTICAL);
        layout_.setGravity(Gravity.CENTER);
        contentLayout.addView(layout_);

        Button confirmButton_ = new Button(context);
        LinearLayout.LayoutParams confirmButtonParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(45.0F));
        confirmButton_.setLayoutParams(confirmButtonParams_);
        confirmButton_.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(textSize));
        confirmButton_.setTextColor(0xffffffff);
        confirmButton_.setText("确定");
        confirmButton_.setPadding(0, 0, 0, 0);
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFF7800, 0xFFFF7800 });
        GradientDrawable press = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFEC6F00, 0xFFEC6F00 });
        normal.setCornerRadius(UiUtils.dp(3.0F));
        press.setCornerRadius(UiUtils.dp(3.0F));
        // The state drawable switches between the normal gradient and the darker pressed gradient;
        // both have 3dp corners.
        confirmButton_.setBackgroundDrawable(UiUtils.stateDrawable(normal, press));
        this.confirmButton = confirmButton_;
        this.confirmButton.setOnClickListener(this.clickListener);
        layout_.addView(this.confirmButton);

        RelativeLayout layout_1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Asks to sit below the button container and to stretch to the parent's bottom; the hint
        // text inside is centered in that space.
        layoutParams_1.addRule(RelativeLayout.BELOW, layout_.getId());
        layoutParams_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_1.setGravity(Gravity.CENTER);
        contentLayout.addView(layout_1, layoutParams_1);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_2.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams_2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(13.0F));
        textView.setTextColor(UiUtils.colorStateList(0xFFCCCCCC, 0xFFCCCCCC));
        textView.setText("绑定手机号码能增强账号安全性");
        textView.setEnabled(true);
        layout_1.addView(textView);

    }

    /**
     * Hides the keyboard first, even when no listener is set. It then hands the raw text of both
     * fields to onSubmit with no trimming or checks, so any validation falls to the listener.
     */
    final void submit() {
        hideKeyboard(smsRow.editText);
        if(listener != null) {
            String phone = phoneRow.editText.getText().toString();
            String code = smsRow.editText.getText().toString();
            listener.onSubmit(this, phone, code);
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
        // Step 1 only marks the row as sending and leaves its state alone. Step 0 clears sending
        // and returns the row to idle.
        if (1 == step) {
            smsRow.setSending(true);
        } else if (0 == step) {
            smsRow.setSending(false);
            smsRow.setState(VerifyCodeView.STATE_IDLE);
        } else {
            // Only the idle or resend state moves to countdown. For example, step 2 while the row
            // is already counting down changes nothing here, and only resetIfExpired below acts.
            if (smsRow.getState() == VerifyCodeView.STATE_RESEND || smsRow.getState() == VerifyCodeView.STATE_IDLE) {
                smsRow.setSending(false);
                smsRow.setState(VerifyCodeView.STATE_COUNTDOWN);
            }
        }
        // Runs after every step, whichever branch was taken.
        smsRow.resetIfExpired();
    }

    public void setListener(final BindPhoneListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onSubmit gets the entered phone and code from submit, onSendSms fires on the
     * SMS send tap, and onClose fires on the close tap.
     */
    public interface BindPhoneListener {
        void onSubmit(final BindPhoneView view, final String phone, final String code);
        void onSendSms(BindPhoneView v, String phone, String countryCode, String sessionId, boolean sending);
        void onClose(final BindPhoneView view);
    }

}
