/*
 * Restarts the whole app whenever the dialog it is attached to is dismissed, by any means,
 * scheduling the relaunch through PayWebContainer.restartApp with the WebView's context.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;
import android.webkit.WebView;

class RelaunchOnDismissListener implements DialogInterface.OnDismissListener {
	final PayWebContainer.PayWebViewClient client;
	final WebView webView;
	RelaunchOnDismissListener(PayWebContainer.PayWebViewClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		PayWebContainer.restartApp(webView.getContext());
	}
}
