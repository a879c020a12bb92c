/*
 * Dialog button handler that closes the dialog, tears down the pay web view through
 * PayWebContainer, and then restarts the app with the context of the stored WebView.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;
import android.webkit.WebView;

class RelaunchClickListener implements DialogInterface.OnClickListener {
	final PayWebContainer.PayWebViewClient client;
	final WebView webView;
	

	RelaunchClickListener(PayWebContainer.PayWebViewClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PayWebContainer.destroyWebView();
		PayWebContainer.restartApp(webView.getContext());
	}
}
