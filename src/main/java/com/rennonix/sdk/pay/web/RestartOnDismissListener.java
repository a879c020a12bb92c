/*
 * Dismiss listener that relaunches the app however its dialog closes, so the password-change
 * prompt restarts the app even when it is dismissed without pressing the button.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;
import android.webkit.WebView;

class RestartOnDismissListener
        implements DialogInterface.OnDismissListener
{
    final WebPanel.PageClient client;
    final WebView view;

    RestartOnDismissListener(WebPanel.PageClient client, WebView view)
    {
        this.client = client;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        WebPanel.restartApp(view.getContext());
    }
}
