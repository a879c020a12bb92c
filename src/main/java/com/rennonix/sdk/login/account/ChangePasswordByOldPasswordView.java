/*
 * Builds a dialog for changing the password with the old one: a bordered box with old and new
 * password rows, an orange confirm button, a close button and a link to the SMS-code route. Taps
 * go through ChangePasswordByOldPasswordClickListener, and the done action on the new-password
 * field goes through ChangePasswordByOldPasswordEditorListener. Both lead to submit or to a
 * ChangePasswordListener callback. The host must call setListener before the close button or the
 * link can be tapped, because the click listener calls the listener without a null check.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

public final class ChangePasswordByOldPasswordView extends LoginTitleBar {

    /**
     * Initialized after super(context) and before the constructor body, so both exist when the
     * body attaches them.
     */
    private TextView.OnEditorActionListener editorListener = new ChangePasswordByOldPasswordEditorListener(this);
    private View.OnClickListener clickListener = new ChangePasswordByOldPasswordClickListener(this);

    /**
     * Null until setListener is called; while it is null, submit skips the callback.
     */
    ChangePasswordListener listener = null;
    public final PasswordInputField oldPasswordRow;
    final public PasswordInputField newPasswordRow;
    public TextView smsLink;
    public ImageButton closeButton;
    final Button confirmButton;

    public ChangePasswordByOldPasswordView(Context context) {
        super(context);
        final float textSize = 20.0F;
        // Runs before the first dp and drawable lookup below.
        UiUtils.init(context);

        // The inherited back button is hidden, which leaves the close button added next as the way
        // out.
        backButton.setVisibility(View.GONE);
        setTitle("修改密码");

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
        this.closeButton.setOnClickListener(this.clickListener);
        // Added to dialogLayout and pinned top-right by the rules above.
        dialogLayout.addView(this.closeButton);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtils.dp(5.0F);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A transparent fill with a 1dp lineColor stroke and 3dp corners draws the border around
        // both password rows.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        drawable.setCornerRadius(UiUtils.dp(3.0F));
        drawable.setStroke(UiUtils.dp(1.0F), BaseInputField.lineColor);
        layout.setBackgroundDrawable(drawable);
        contentLayout.addView(layout);

        // Each row adds its container, so the box stacks the old-password row, a 1dp divider and
        // the new-password row.
        oldPasswordRow = new PasswordInputField(context);
        oldPasswordRow.editText.setHint("旧密码");
        oldPasswordRow.toggleButton.setChecked(true);
        layout.addView(oldPasswordRow.container);

        View divider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0F));
        divider.setBackgroundColor(BaseInputField.lineColor);
        layout.addView(divider, dividerParams);

        newPasswordRow = new PasswordInputField(context);
        newPasswordRow.editText.setHint("请设定新密码（6-20个字符）");
        newPasswordRow.toggleButton.setChecked(true);
        // Only the new-password field submits on done; the old-password field has no editor
        // listener.
        newPasswordRow.editText.setOnEditorActionListener(this.editorListener);
        layout.addView(newPasswordRow.container);


        LinearLayout layout_ = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_.setLayoutParams(layoutParams_);
        layoutParams_.topMargin = UiUtils.dp(20.0F);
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
        // The state drawable switches between the normal orange gradient and the darker pressed
        // one.
        confirmButton_.setBackgroundDrawable(UiUtils.stateDrawable(normal, press));
        this.confirmButton = confirmButton_;
        this.confirmButton.setOnClickListener(this.clickListener);
        layout_.addView(this.confirmButton);

        // A RelativeLayout wrapper spans the full width so the link inside can align to the right
        // edge.
        RelativeLayout layout_1 = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_1.setLayoutParams(layoutParams_1);
        contentLayout.addView(layout_1);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(layoutParams_2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16.0F));
        textView.setTextColor(UiUtils.colorStateList(BaseInputField.lineColor, BaseInputField.lineColor));
        textView.setText("使用手机验证码修改");
        textView.getPaint().setFakeBoldText(true);
        // The 15dp padding above and below enlarges the link's tap area without shifting it
        // sideways.
        final int dp15 = UiUtils.dp(15.0F);
        textView.setPadding(0, dp15, 0, dp15);
        this.smsLink = textView;
        this.smsLink.setOnClickListener(this.clickListener);
        layout_1.addView(textView);

    }

    /**
     * Hides the keyboard even without a listener, then passes the raw field text to onConfirm. The
     * text is not trimmed and its length is not checked against the 6-20 range shown in the hint.
     */
    final void submit() {
        hideKeyboard(newPasswordRow.editText);
        if(listener != null) {
            String oldPassword = oldPasswordRow.editText.getText().toString();
            String newPassword = newPasswordRow.editText.getText().toString();
            String confirmPassword = newPasswordRow.editText.getText().toString();
            listener.onConfirm(this, oldPassword, newPassword, confirmPassword);
        }
    }

    public void setListener(ChangePasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onConfirm comes from submit, onSmsLink from a tap on the link, and onClose
     * from a tap on the close button.
     */
    public interface ChangePasswordListener {
        void onConfirm(final ChangePasswordByOldPasswordView view, final String oldPassword, final String newPassword, final String confirmPassword);
        void onSmsLink(final ChangePasswordByOldPasswordView view);
        void onClose(final ChangePasswordByOldPasswordView view);
    }
}
