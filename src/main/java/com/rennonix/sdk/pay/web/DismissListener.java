/*
 * Button listener that only dismisses its dialog; the logout confirmation uses it for its cancel
 * button.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final PayWebContainer.PayWebViewClient client;

	DismissListener(PayWebContainer.PayWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
