/*
 * Builds a horizontal row holding a tappable icon-and-label group and a link text, and tracks
 * whether the user has ticked the agreement. One AgreementClickListener serves both the check row
 * and the link. It reads the package-private fields checkRow, agreementLink, agreementUrl and
 * context, and calls toggleChecked. Callers place getRootView() in their own layout and read
 * isChecked() before going on.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.ui.UiUtils;

public class AgreementView {

    Context context;
    private LinearLayout rootLayout;
    LinearLayout checkRow;
    private ImageView checkIcon;
    private TextView checkLabel;
    TextView agreementLink;
    /**
     * Starts true, matching the checked icon that buildViews sets, and only toggleChecked changes
     * it.
     */
    private boolean checked;
    /**
     * Joined from two SdkConstants values when the view is created; the click listener opens it.
     */
    final String agreementUrl;
    private View.OnClickListener clickListener;

    public AgreementView(final Context context) {
        // The listener and context are set before buildViews runs, because buildViews attaches
        // clickListener to both clickable views and creates every child with this.context.
        clickListener = new AgreementClickListener(this);
        checked = true;
        agreementUrl = SdkConstants.apiBaseUrlSecure + SdkConstants.protocolUserPage;
        this.context = context;
        buildViews();
    }

    private void buildViews() {
        final float textSize = 15.0F;

        LinearLayout rootLayout_ = new LinearLayout(this.context);
        rootLayout_.setOrientation(LinearLayout.HORIZONTAL);
        this.rootLayout = rootLayout_;
        LinearLayout checkRow_ = new LinearLayout(this.context);
        checkRow_.setOrientation(LinearLayout.HORIZONTAL);
        ImageView checkIcon_ = new ImageView(this.context);
        Drawable icon = UiUtils.loadDrawable("base_login_icon_checked.png");
        checkIcon_.setImageDrawable(icon);
        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon is forced to a 15dp square whatever the image size, so the checked and
        // unchecked images take the same space.
        layoutParams_.width = UiUtils.dp(15.0F);
        layoutParams_.height = UiUtils.dp(15.0F);
        layoutParams_.gravity = Gravity.CENTER_VERTICAL;

        checkRow_.addView(checkIcon_, layoutParams_);
        this.checkIcon = checkIcon_;
        TextView checkLabel_ = new TextView(this.context);
        checkLabel_.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(textSize));
        checkLabel_.setTextColor(BaseInputField.lineColor);
        checkLabel_.getPaint().setFakeBoldText(true);
        checkLabel_.setText("同意");
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        // A 4dp left margin separates the label from the icon.
        layoutParams2.setMargins(UiUtils.dp(4.0F), 0, 0, 0);

        checkRow_.addView(checkLabel_, layoutParams2);
        this.checkLabel = checkLabel_;

        this.checkRow = checkRow_;
        // The listener sits on the whole row rather than on the icon, so a tap on either the icon
        // or the label toggles the state.
        this.checkRow.setOnClickListener(this.clickListener);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.CENTER_VERTICAL;
        rootLayout.addView(this.checkRow, layoutParams4);

        int color = BaseInputField.lineColor;

        TextView agreementLink_ = new TextView(this.context);
        agreementLink_.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(textSize));
        agreementLink_.setTextColor(color);
        agreementLink_.setText("《用户协议守则》");
        agreementLink_.getPaint().setFakeBoldText(true);
        this.agreementLink = agreementLink_;
        this.agreementLink.setOnClickListener(this.clickListener);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.gravity = Gravity.CENTER_VERTICAL;
        this.rootLayout.addView(agreementLink_, layoutParams5);
    }

    /**
     * Flips the flag and then swaps the image, so the icon always follows the flag. Two calls in a
     * row return to the starting state.
     */
    final void toggleChecked() {
        checked = !checked;
        Drawable drawable;
        if (checked) {
            drawable = UiUtils.loadDrawable("base_login_icon_checked.png");
        } else {
            drawable = UiUtils.loadDrawable("base_login_icon_uncheck.png");
        }
        checkIcon.setImageDrawable(drawable);
    }

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Hides or shows the whole row, with the checkbox and the link together.
     */
    public void setVisibility(int visibility) {
        getRootView().setVisibility(visibility);
    }

    public boolean isChecked() {
        return this.checked;
    }

}
