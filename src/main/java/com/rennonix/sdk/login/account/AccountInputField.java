/*
 * Builds an input row from BaseInputField with a user icon, a 20-character limit and a square
 * arrow button appended to the row's container. The button starts with the down-arrow selector;
 * the up-arrow selector is loaded and kept in arrowUp but is not applied here.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.sdk.ui.UiUtils;

public class AccountInputField extends BaseInputField {
	final ImageButton arrowButton;
	final Drawable arrowDown;
	final Drawable arrowUp;

	protected AccountInputField(Context context) {
		super(context);
		icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_user.png"));
		ImageButton button = new ImageButton(context);
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int i = UiUtils.dp(10);
		int j = UiUtils.dp(10);


    // The MATCH_PARENT/WRAP_CONTENT sizes given above are replaced by a fixed 37dp square. With
    // 10dp of padding on each side, FIT_XY stretches the arrow image into the remaining 17dp.
    lay.width = UiUtils.dp(37);
    lay.height = UiUtils.dp(37);
    button.setLayoutParams(lay);
    button.setPadding(j, i, j, i);
    this.arrowUp = UiUtils.selector("base_login_arrow_up_gray.png", "base_login_arrow_up_gray_pressed.png");
    this.arrowDown = UiUtils.selector("base_login_arrow_down_gray.png", "base_login_arrow_down_gray_pressed.png");
    button.setImageDrawable(arrowDown);
    button.setBackgroundDrawable(null);
    button.setScaleType(ImageView.ScaleType.FIT_XY);
    arrowButton = button;
    container.addView(arrowButton);
    editText.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(20) });
  }
}
