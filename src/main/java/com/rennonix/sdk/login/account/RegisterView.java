/*
 * Builds the final registration screen on top of LoginTitleBar: a message line, a bordered box
 * with an SMS-code row and a password row, and a finish button. Button taps and the Done key on
 * the password field reach submit or onRequestCode through RegisterClickListener and
 * RegisterEditorListener. The caller stores a verify code through setVerifyCode, and the view
 * sends it back with every submit and code request, next to the typed fields. setStep moves the
 * SMS panel between sending and countdown, and setMessage replaces the info text.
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

public final class RegisterView extends LoginTitleBar {

    public interface Callback {

        /**
         * The two methods order their parameters differently. onSubmit gets the password before
         * the SMS code. onRequestCode gets verify code, phone and password, then the panel's
         * sending flag.
         */
        public abstract void onSubmit(RegisterView registerView, String verifyCode, String password, String smsCode);

        public abstract void onRequestCode(RegisterView registerView, String verifyCode, String phone, String password, boolean sending);
    }

    private TextView.OnEditorActionListener editorListener = new RegisterEditorListener(this);
    private View.OnClickListener clickListener = new RegisterClickListener(this);
    /**
     * Same object as callback; every click and submit path reads callback.
     */
    private Callback listener;

    /**
     * Starts empty, not null, so submit and code requests pass an empty string until setVerifyCode
     * runs.
     */
    String verifyCode = "";

    Callback callback;

    String password;

    final Button submitButton;

    final TextView messageView;

    public final VerifyCodeView smsPanel;

    public final PasswordInputField passwordPanel;

    String phoneNumber;

    public RegisterView(Context context, Callback callback) {
        super(context);
        // A null callback is rejected before any view exists.
        if (callback == null)
            throw new IllegalArgumentException("Error! listener should not be null!");
        this.listener = callback;
        this.callback = callback;

        UiUtils.init(context);
        backButton.setVisibility(0);
        setTitle("\u7528\u6237\u6CE8\u518C");
        messageView = new TextView(context);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = UiUtils.dp(0.0F);
        messageView.setLayoutParams(layoutparams);
        messageView.setTextSize(0, UiUtils.dp(15F));
        messageView.setTextColor(UiUtils.colorStateList(BaseInputField.themeColor, BaseInputField.themeColor));
        messageView.getPaint().setFakeBoldText(true);
        // Single-line text plus the focus flags below let the marquee scroll.
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        messageView.setFocusableInTouchMode(true);
        messageView.setFocusable(true);
        messageView.setClickable(true);
        messageView.setText("\u5DF2\u5411\u60A8\u624B\u673A\u53D1\u9001\u77ED\u4FE1\u9A8C\u8BC1\u7801\uFF0C\u8BF7\u67E5\u6536");
        messageView.setPadding(0, 0, dp(0.0F), 0);
        contentLayout.addView(messageView);
        LinearLayout linearlayout = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams1.topMargin = UiUtils.dp(10F);
        linearlayout.setLayoutParams(layoutparams1);
        linearlayout.setOrientation(1);
        linearlayout.setGravity(17);
        // A transparent fill with a 1dp theme-colored stroke and 3dp corners forms one frame
        // around both input rows.
        GradientDrawable gradientdrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{0, 0}));
        gradientdrawable.setCornerRadius(UiUtils.dp(3F));
        gradientdrawable.setStroke(UiUtils.dp(1.0F), BaseInputField.themeColor);
        linearlayout.setBackgroundDrawable(gradientdrawable);
        contentLayout.addView(linearlayout);
        smsPanel = new VerifyCodeView(context);
        smsPanel.icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_sms.png"));
        smsPanel.sendButton.setOnClickListener(clickListener);
        smsPanel.editText.setHint("\u8BF7\u8F93\u5165\u77ED\u4FE1\u9A8C\u8BC1\u7801");
        // Input type 2 is the number class, giving a digit keyboard for the SMS code.
        smsPanel.editText.setInputType(2);
        linearlayout.addView(smsPanel.container);
        View view = new View(context);
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(-1, UiUtils.dp(1.0F));
        view.setLayoutParams(layoutparams3);
        view.setBackgroundColor(BaseInputField.themeColor);
        linearlayout.addView(view);
        passwordPanel = new PasswordInputField(context);
        passwordPanel.editText.setHint("\u8BF7\u8BBE\u5B9A\u5BC6\u7801\uFF086-20\u4E2A\u5B57\u7B26\uFF09");
        // Done on the password field submits; the SMS field gets no editor listener.
        passwordPanel.editText.setOnEditorActionListener(editorListener);
        // only this form sets minLength to 6; ChangePasswordBySmsView leaves the panel's default
        passwordPanel.minLength = 6;
        passwordPanel.toggleButton.setChecked(true);
        linearlayout.addView(passwordPanel.container);
        Button button = new Button(context);
        android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-1, UiUtils.dp(45F));
        layoutparams4.topMargin = UiUtils.dp(20F);
        button.setLayoutParams(layoutparams4);
        button.setTextColor(-1);
        button.setText("\u5B8C\u6210\u6CE8\u518C");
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
     * Hides the keyboard even without a callback. It then sends the stored verify code with the
     * typed password and SMS code, and nothing is trimmed or checked here.
     */
    final void submit()
    {
        hideKeyboard(smsPanel.editText);
        if(callback != null)
        {
            String passwordText = passwordPanel.editText.getText().toString();
            String smsCodeText = smsPanel.editText.getText().toString();
            callback.onSubmit(this, verifyCode, passwordText, smsCodeText);
        }
    }

    public String getVerifyCode()
    {
        return verifyCode;
    }

    // 1: sending, otherwise start the countdown if idle or resendable
    public void setStep(int i)
    {
        // unlike ChangePasswordBySmsView.setStep there is no reset for 0, so any value other than 1
        // tries to start the countdown; resetIfExpired runs after every branch
        if(1 == i)
            smsPanel.setSending(true);
        else
        if(smsPanel.getState() == VerifyCodeView.STATE_RESEND || smsPanel.getState() == VerifyCodeView.STATE_IDLE)
        {
            // Clears the flag set by step 1 before the countdown starts.
            smsPanel.setSending(false);
            smsPanel.setState(VerifyCodeView.STATE_COUNTDOWN);
        }
        smsPanel.resetIfExpired();
    }

    /**
     * Takes any CharSequence, so styled text keeps its spans.
     */
    public void setMessage(CharSequence charsequence)
    {
        messageView.setText(charsequence);
    }

    /**
     * A null value is stored as is and then reaches onSubmit and onRequestCode as null.
     */
    public void setVerifyCode(String s)
    {
        verifyCode = s;
    }

}
