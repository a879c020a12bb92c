/*
 * Builds a password row from BaseInputField: a lock icon, a masked text input limited to 20
 * characters, and a toggle button. Through PasswordToggleListener, the toggle's checked state
 * switches the text between hidden and visible.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.rennonix.sdk.ui.UiUtils;

public class PasswordInputField extends BaseInputField {
	int passwordVisible = 0;
	final ToggleButton toggleButton;
	int minLength;
	
	protected PasswordInputField(Context context){
		super(context);
		icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_locker.png"));
		ToggleButton button = new ToggleButton(context);
		Drawable drawable = UiUtils.stateImage("base_login_btn_psw_hide.png", "base_login_btn_psw_show.png", android.R.attr.state_checked);
		LinearLayout.LayoutParams lay = UiUtils.sizedParams(drawable, 30F);
		lay.leftMargin = UiUtils.dp(2.0F);
		lay.rightMargin = UiUtils.dp(3.0F);
		button.setLayoutParams(lay);
		button.setBackgroundDrawable(drawable);
		// Empty on/off labels keep the toggle from drawing its default text over the background
		// image.
		button.setTextOn("");
		button.setTextOff("");
		toggleButton = button;
		container.addView(toggleButton);
		// The unchecked state is set before the listener is attached, so the listener does not
		// fire here. The matching masked input type is applied directly on the next line instead.
		toggleButton.setChecked(false);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    toggleButton.setOnCheckedChangeListener(new PasswordToggleListener(this));
	    editText.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(20) });
	}

}
