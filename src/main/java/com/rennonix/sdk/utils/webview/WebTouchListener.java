/*
 * Touch listener held by a ProgressWebView that gives the view focus on a press or release when it
 * lacks focus.
 */
package com.rennonix.sdk.utils.webview;

import android.view.MotionEvent;
import android.view.View;

/**
 * The web views are built with setNeedInitialFocus(false), so a touch takes the focus for the
 * page's input fields. Returns false so that ProgressWebView.onTouchEvent still runs.
 */
class WebTouchListener implements View.OnTouchListener {

    final ProgressWebView owner;

    WebTouchListener(ProgressWebView view) {
        owner = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Moves and other actions are ignored, and a view that already has focus is not asked
        // again.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !owner.hasFocus()) {
            owner.requestFocus();
        }
        return false;
    }
}
