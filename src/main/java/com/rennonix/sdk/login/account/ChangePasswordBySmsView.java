/*
 * Builds the change-password-by-SMS screen on top of LoginTitleBar: an info line, a bordered box
 * holding an SMS-code row and a new-password row, and a confirm button. Button taps and the Done
 * key go through two listener objects, either into submit or into the callback's onRequestCode, so
 * the callback is the only way results leave the view. setStep and goBack move the code panel
 * between sending, idle and countdown states. showBoundPhone fills the info line with a masked
 * number. The callback stays null until setCallback runs, and until then submit does nothing.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public final class ChangePasswordBySmsView extends LoginTitleBar {
    /**
     * Supplied by the caller. onSubmit gets the new password and SMS code exactly as typed.
     * onRequestCode gets the stored phone and password fields and whether the code panel reports a
     * send in progress.
     */
    public interface Callback {

        public abstract void onSubmit(ChangePasswordBySmsView changepasswordview, String password, String smsCode);

        public abstract void onRequestCode(ChangePasswordBySmsView changepasswordview, String phoneNumber, String password, boolean sending);
    }

    /**
     * Field initializers run after super(context) returns but before the constructor body, so both
     * listeners exist when the body attaches them.
     */
    private TextView.OnEditorActionListener editorListener = new ChangePasswordBySmsEditorListener(this);
    private View.OnClickListener clickListener = new ChangePasswordBySmsClickListener(this);
    Callback callback = null;

    String password;

    final Button submitButton;

    final TextView messageView;

    public final VerifyCodeView smsPanel;

    public final PasswordInputField passwordPanel;

    String phoneNumber;
    public ChangePasswordBySmsView(Context context) {
        super(context);
        UiUtils.init(context);
        backButton.setVisibility(0);
        setTitle("\u4FEE\u6539\u5BC6\u7801");
        messageView = new TextView(context);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = UiUtils.dp(0.0F);
        messageView.setLayoutParams(layoutparams);
        messageView.setTextSize(0, UiUtils.dp(15F));
        messageView.setTextColor(UiUtils.colorStateList(BaseInputField.themeColor, BaseInputField.themeColor));
        messageView.getPaint().setFakeBoldText(true);
        messageView.setSingleLine();
        // A marquee scrolls only on a single-line view that has focus, hence setSingleLine and the
        // focus flags that follow.
        messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        messageView.setFocusableInTouchMode(true);
        messageView.setFocusable(true);
        messageView.setClickable(true);
        messageView.setText("xxxxx");
        messageView.setPadding(0, 0, dp(0.0F), 0);
        contentLayout.addView(messageView);
        LinearLayout linearlayout = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams1.topMargin = UiUtils.dp(10F);
        linearlayout.setLayoutParams(layoutparams1);
        linearlayout.setOrientation(1);
        linearlayout.setGravity(17);
        // A transparent fill with a 1dp theme-colored stroke and 3dp corners frames both input
        // rows as one box.
        GradientDrawable gradientdrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{0, 0}));
        gradientdrawable.setCornerRadius(UiUtils.dp(3F));
        gradientdrawable.setStroke(UiUtils.dp(1.0F), BaseInputField.themeColor);
        linearlayout.setBackgroundDrawable(gradientdrawable);
        contentLayout.addView(linearlayout);
        smsPanel = new VerifyCodeView(context);
        smsPanel.icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_sms.png"));
        smsPanel.sendButton.setOnClickListener(clickListener);
        smsPanel.editText.setHint("\u8BF7\u8F93\u5165\u77ED\u4FE1\u9A8C\u8BC1\u7801");
        // Input type 2 is the number class, so the keyboard offers digits for the SMS code.
        smsPanel.editText.setInputType(2);
        linearlayout.addView(smsPanel.container);
        // A 1dp theme-colored line separates the code row from the password row.
        View view = new View(context);
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(-1, UiUtils.dp(1.0F));
        view.setLayoutParams(layoutparams3);
        view.setBackgroundColor(BaseInputField.themeColor);
        linearlayout.addView(view);
        passwordPanel = new PasswordInputField(context);
        passwordPanel.editText.setHint("\u8BF7\u8BBE\u5B9A\u65B0\u5BC6\u7801\uFF086-20\u4E2A\u5B57\u7B26\uFF09");
        passwordPanel.editText.setOnEditorActionListener(editorListener);
        passwordPanel.toggleButton.setChecked(true);
        linearlayout.addView(passwordPanel.container);
        Button button = new Button(context);
        android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-1, UiUtils.dp(45F));
        layoutparams4.topMargin = UiUtils.dp(20F);
        button.setLayoutParams(layoutparams4);
        // -1 is opaque white; text size unit 0 is pixels, matching the dp values
        button.setTextColor(-1);
        button.setText("\u786E\u5B9A");
        button.setPadding(0, 0, 0, 0);
        button.setTextSize(0, UiUtils.dp(20F));
        // UiUtils.stateDrawable combines two solid rounded fills into the button's state-dependent
        // background.
        GradientDrawable gradientdrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{
            -34816, -34816
        }));
        GradientDrawable gradientdrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{
            -1282304, -1282304
        }));
        gradientdrawable1.setCornerRadius(UiUtils.dp(3F));
        gradientdrawable2.setCornerRadius(UiUtils.dp(3F));
        button.setBackgroundDrawable(UiUtils.stateDrawable(gradientdrawable1, gradientdrawable2));
        submitButton = button;
        submitButton.setOnClickListener(clickListener);
        contentLayout.addView(submitButton);
    }

    /**
     * Hides the keyboard first, so it closes even without a callback. It then reads both fields
     * and hands them to onSubmit; empty fields arrive as empty strings, so any validation is up to
     * the callback.
     */
    final void submit()
    {
        hideKeyboard(smsPanel.editText);
        if(callback != null)
        {
            String newPassword = passwordPanel.editText.getText().toString();
            String smsCode = smsPanel.editText.getText().toString();
            callback.onSubmit(this, newPassword, smsCode);
        }
    }

    /**
     * Passes 2, which setStep treats like any value other than 0 and 1: it starts the countdown
     * only from the idle or resend state.
     */
    public void goBack()
    {
        setStep(2);
    }

    // 1: sending, 0: reset to idle, otherwise start the countdown if idle or resendable
    public void setStep(int i)
    {
        // Sending only raises the flag and leaves the panel state as it is.
        if(1 == i)
            smsPanel.setSending(true);
        else
        if(i == 0)
        {
            smsPanel.setSending(false);
            smsPanel.setState(VerifyCodeView.STATE_IDLE);
        } else
        if(smsPanel.getState() == VerifyCodeView.STATE_RESEND || smsPanel.getState() == VerifyCodeView.STATE_IDLE)
        {
            // Clears the flag set by step 1 before the countdown begins.
            smsPanel.setSending(false);
            smsPanel.setState(VerifyCodeView.STATE_COUNTDOWN);
        }
        // Runs after every branch, including the sending one.
        smsPanel.resetIfExpired();
    }

    /**
     * The listeners read this field on each event, so a replacement takes effect at the next click
     * or submit.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Example: "13812345678" becomes "138****5678", keeping the first three characters and
     * everything from index 7 on. Input shorter than 7 characters makes substring throw, and a
     * null input throws NullPointerException.
     */
    public void showBoundPhone(String s)
    {
        // mask the middle digits of the phone number
        String s1 = (new StringBuilder()).append(s.substring(0, 3)).append("****").append(s.substring(7, s.length())).toString();
        messageView.setText((new StringBuilder()).append("\u5F53\u524D\u8D26\u53F7\u7ED1\u5B9A\u7684\u624B\u673A\u53F7\u4E3A\uFF1A").append(s1).toString());
    }

}
