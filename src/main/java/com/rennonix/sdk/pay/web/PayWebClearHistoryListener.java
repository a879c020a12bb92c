/*
 * Dialog button handler that clears the pay WebView's back/forward list, so back can no longer
 * return to earlier pages, and then closes the dialog.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;
import android.webkit.WebView;

class PayWebClearHistoryListener implements DialogInterface.OnClickListener {
	final PayWebContainer.PayWebViewClient client;
	final WebView webView;
	PayWebClearHistoryListener(PayWebContainer.PayWebViewClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		webView.clearHistory();
		dialog.dismiss();
	}
}
