/*
 * Dialog button handler for WebPanel's page that drops the WebView's back history before
 * dismissing the dialog, so back cannot return to the pages seen so far.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;
import android.webkit.WebView;

class WebPanelClearHistoryListener
        implements DialogInterface.OnClickListener
{
    final WebPanel.PageClient client;
    final WebView view;

    WebPanelClearHistoryListener(WebPanel.PageClient client, WebView view)
    {
        this.client = client;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        view.clearHistory();
        dialog.dismiss();
    }
}
