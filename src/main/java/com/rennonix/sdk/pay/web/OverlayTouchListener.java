package com.rennonix.sdk.pay.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * LoadingOverlay installs one on its root, so the spinner box swallows taps.
 */
class OverlayTouchListener implements View.OnTouchListener {
    final LoadingOverlay overlay;

    OverlayTouchListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    // Consumes every touch so views beneath the overlay receive none.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
