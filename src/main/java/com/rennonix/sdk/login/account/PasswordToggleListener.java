/*
 * Switches the owner's text field to a visible text type when checked and back to the masked
 * password type when unchecked.
 */
package com.rennonix.sdk.login.account;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener{
	
  final PasswordInputField owner;

  PasswordToggleListener(PasswordInputField passwordInputField)
  {
    owner = passwordInputField;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  {
    EditText editText;
    int inputType;
    if (checked)
    {
      editText = owner.editText;
      // visible password
      inputType = 145;
    }
    else
    {
      editText = owner.editText;
      inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
    editText.setInputType(inputType);
    // After the type change, the cursor is put back after the last character; for a six-character
    // password that is index 6.
    owner.editText.setSelection(owner.editText.getText().toString().length());
  }
}
