package com.rennonix.sdk.pay.web;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebViewClient;

/**
 * Positive button of the logout confirmation in both web containers: closes the page and restarts
 * the game.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final WebViewClient client;
	final Context context;

	LogoutConfirmListener(WebViewClient client, Context context) {
		this.client = client;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (client instanceof WebPanel.PageClient) {
			WebPanel.release();
		} else {
			PayWebContainer.destroyWebView();
		}
		PayWebContainer.restartApp(context);
	}
}
