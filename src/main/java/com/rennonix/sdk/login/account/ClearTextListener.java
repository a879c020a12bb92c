/*
 * Click listener that empties the text of the BaseInputField it was created with.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class ClearTextListener implements android.view.View.OnClickListener{
	final BaseInputField owner;

	ClearTextListener(BaseInputField baseinputfield)
	{
		owner = baseinputfield;		
	}

	@Override
	public void onClick(View v)
	{
		owner.editText.setText("");
	}
}
