/*
 * Shows a URL in a PopupFrame inside an AlertDialog, with one holder per dialog listening for its
 * close button and dismissal. openPage wires the holder, clears the frame's content view, starts
 * the load and records the holder as currentHolder before showing. onClick only dismisses, and
 * onDismiss releases WebPanel and clears the record.
 */
package com.rennonix.sdk.utils.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.rennonix.sdk.pay.web.PopupFrame;
import com.rennonix.sdk.pay.web.WebPanel;

/**
 * Opens a web page with a title and a close button in a dialog, and tracks the page that is open.
 */
public class ContentViewHolder implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Bar that ProgressWebView slides away while the page is read. The PopupFrame page has none,
     * so it stays null and the animation is skipped.
     */
    public static View view;
    /**
     * The open page, null while none is open.
     */
    public static ContentViewHolder currentHolder;

    private final AlertDialog dialog;

    private ContentViewHolder(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static void openPage(Context context, String url, String title) {
        PopupFrame frame = new PopupFrame(context);
        frame.titleView.setText(title);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(frame).create();
        ContentViewHolder holder = new ContentViewHolder(dialog);
        frame.closeButton.setOnClickListener(holder);
        dialog.setOnDismissListener(holder);
        // Clears whatever the content view held before the new page loads.
        frame.contentView.clearContent();
        frame.contentView.loadPage(context, url, Boolean.FALSE);
        currentHolder = holder;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        WebPanel.release();
        // Clears the record only while it still points at this holder, so dismissing an older
        // dialog leaves a newer page's holder in place.
        if (currentHolder == this) {
            currentHolder = null;
        }
    }
}
