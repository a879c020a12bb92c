/*
 * Dialog button handler that closes its dialog and does nothing else; the page client uses it as
 * the cancel choice of the logout prompt.
 */
package com.rennonix.sdk.pay.web;

import android.content.DialogInterface;

class DismissClickListener
        implements DialogInterface.OnClickListener
{
    final WebPanel.PageClient client;

    DismissClickListener(WebPanel.PageClient client)
    {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
