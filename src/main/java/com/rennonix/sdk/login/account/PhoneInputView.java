/*
 * Builds the first step of phone registration on top of LoginTitleBar. The screen has a heading, a
 * bordered box with an 11-character phone field, a next button, and a bottom row with a
 * username-registration link on the left and an agreement view on the right. Clicks and the Done
 * key flow through PhoneClickListener and PhoneEditorListener, either into submit or straight to
 * the Listener. The Listener receives the raw typed number; the view does no validation of its
 * own. The title bar's service view is shown only when XSDK enables it, and reset delegates to the
 * phone panel's resetIfExpired.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.ui.UiUtils;

public final class PhoneInputView extends LoginTitleBar {

    /**
     * Receives everything the screen produces. onNextClick gets the raw phone text, which may be
     * empty or shorter than 11 digits; the other two report taps on the links.
     */
    public static interface Listener {

        public abstract void onNextClick(PhoneInputView phoneinputview, String s);

        public abstract void onUserNameClick(PhoneInputView phoneinputview);

        public abstract void onServiceClick();
    }

    private TextView.OnEditorActionListener editorListener = new PhoneEditorListener(this);
    private View.OnClickListener clickListener = new PhoneClickListener(this);
    /**
     * Holds the same object as callback; the click and submit paths read callback.
     */
    private Listener listener;

    public final VerifyCodeView phonePanel;

    final Button nextButton;

    final TextView usernameLink;

    Listener callback;

    public final AgreementView agreementView;

    /**
     * A null listener is rejected before any view is built, so callback is non-null right after
     * construction.
     */
    public PhoneInputView(Context context, Listener listener) {
        super(context);
        if (listener == null)
        {
            throw new IllegalArgumentException("Error! listener should not be null!");
        } else
        {
            this.listener = listener;
            callback = listener;
            UiUtils.init(context);
            backButton.setVisibility(0);
            setTitle("\u7528\u6237\u6CE8\u518C");
            // Runs before the views below are built. It needs only clickListener, which field
            // initialization has already set once super(context) returned.
            setupServiceLink();
            TextView textview = new TextView(context);
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams.topMargin = UiUtils.dp(10F);
            textview.setLayoutParams(layoutparams);
            textview.setTextSize(0, UiUtils.dp(16F));
            textview.setTextColor(UiUtils.colorStateList(BaseInputField.themeColor, BaseInputField.themeColor));
            textview.setText("\u4F7F\u7528\u624B\u673A\u53F7\u6CE8\u518C\u5E10\u53F7\u66F4\u5B89\u5168");
            textview.getPaint().setFakeBoldText(true);
            textview.setPadding(0, 0, dp(5F), 0);
            contentLayout.addView(textview);
            LinearLayout linearlayout = new LinearLayout(context);
            android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            linearlayout.setLayoutParams(layoutparams1);
            linearlayout.setOrientation(1);
            linearlayout.setGravity(17);
            // Setting the margin after setLayoutParams still takes effect, because the same params
            // object is changed before layout.
            layoutparams1.topMargin = dp(15F);
            GradientDrawable gradientdrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{
                0, 0
            }));
            gradientdrawable.setCornerRadius(UiUtils.dp(3F));
            gradientdrawable.setStroke(UiUtils.dp(1.0F), BaseInputField.themeColor);
            linearlayout.setBackgroundDrawable(gradientdrawable);
            contentLayout.addView(linearlayout);
            phonePanel = new VerifyCodeView(context);
            phonePanel.editText.setHint("\u8BF7\u8F93\u5165\u624B\u673A\u53F7");
            phonePanel.editText.setOnEditorActionListener(editorListener);
            // LengthFilter caps typed or pasted input at 11 characters and cuts longer text to 11.
            phonePanel.editText.setFilters(new InputFilter[] {
                new android.text.InputFilter.LengthFilter(11)
            });
            phonePanel.sendButton.setOnClickListener(clickListener);
            // Visibility 8 is GONE, so the code panel serves only as a phone field here and its
            // send button takes no space.
            phonePanel.sendButton.setVisibility(8);
            linearlayout.addView(phonePanel.container);
            Button button = new Button(context);
            android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-1, UiUtils.dp(45F));
            layoutparams2.topMargin = UiUtils.dp(25F);
            button.setLayoutParams(layoutparams2);
            button.setTextSize(0, UiUtils.dp(20F));
            button.setTextColor(-1);
            button.setText("\u4E0B\u4E00\u6B65");
            button.setPadding(0, 0, 0, 0);
            GradientDrawable gradientdrawable1 = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{
                -34816, -34816
            }));
            GradientDrawable gradientdrawable2 = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, (new int[]{
                -1282304, -1282304
            }));
            gradientdrawable1.setCornerRadius(UiUtils.dp(3F));
            gradientdrawable2.setCornerRadius(UiUtils.dp(3F));
            button.setBackgroundDrawable(UiUtils.stateDrawable(gradientdrawable1, gradientdrawable2));
            nextButton = button;
            nextButton.setOnClickListener(clickListener);
            contentLayout.addView(nextButton);
            RelativeLayout relativelayout = new RelativeLayout(context);
            TextView textview1 = new TextView(context);
            textview1.setTextSize(0, UiUtils.dp(15F));
            textview1.setTextColor(BaseInputField.themeColor);
            textview1.getPaint().setFakeBoldText(true);
            Spannable spannable = new SpannableString("\u7528\u6237\u540D\u6CE8\u518C");
            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE; the span colors the first two characters.
            spannable.setSpan(new ForegroundColorSpan(BaseInputField.themeColor), 0, 2, 18);
            textview1.setText(spannable);
            textview1.setPadding(0, 0, dp(5F), 0);
            usernameLink = textview1;
            usernameLink.setOnClickListener(clickListener);
            android.widget.RelativeLayout.LayoutParams layoutparams3 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            // Rule 9 aligns the link to the parent's left edge; rule 11 below puts the agreement
            // view at the right.
            layoutparams3.addRule(9);
            relativelayout.addView(usernameLink, layoutparams3);
            agreementView = new AgreementView(context);
            android.widget.RelativeLayout.LayoutParams layoutparams4 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            layoutparams4.addRule(11);
            relativelayout.addView(agreementView.getRootView(), layoutparams4);
            android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams5.topMargin = UiUtils.dp(13F);
            contentLayout.addView(relativelayout, layoutparams5);
            return;
        }
    }

    /**
     * Shared by the next button and the Done key. It hides the keyboard, then passes the untrimmed
     * phone text to onNextClick.
     */
    final void submit() {
        hideKeyboard(phonePanel.editText);
        if (callback != null)
        {
            String s = phonePanel.editText.getText().toString();
            callback.onNextClick(this, s);
        }
    }

    private void setupServiceLink()
    {
        serviceView.setText("\u5BA2\u670D");
        serviceView.setTextSize(0, UiUtils.dp(16F));
        // Visibility 0 is VISIBLE. When the flag is off, the view keeps whatever visibility
        // LoginTitleBar gave it, but the click listener is still attached below.
        if (XSDK.getInstance().isIsShowKefu())
        {
            serviceView.setVisibility(0);
        }
        serviceView.setOnClickListener(clickListener);
        serviceView.setTextColor(0xff999999);
    }


    /**
     * Touches only the phone panel; nothing else on the screen is cleared.
     */
    public void reset()
    {
        phonePanel.resetIfExpired();
    }
}
