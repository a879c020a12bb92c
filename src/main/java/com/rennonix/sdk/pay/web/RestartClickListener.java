/*
 * Dialog button handler that closes the dialog, destroys the shared WebView through
 * WebPanel.release, and then schedules an app relaunch and ends the process.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;
import android.webkit.WebView;

class RestartClickListener
        implements DialogInterface.OnClickListener
{
    final WebPanel.PageClient client;
    final WebView view;

    RestartClickListener(WebPanel.PageClient client, WebView view)
    {
        this.client = client;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Release must come before restartApp, because restartApp ends the process when it
        // succeeds and any later step would never run.
        WebPanel.release();
        WebPanel.restartApp(view.getContext());
    }
}
