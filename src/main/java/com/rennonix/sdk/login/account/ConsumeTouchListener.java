package com.rennonix.sdk.login.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * LoadingView installs this on its root.
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final LoadingView owner;

    ConsumeTouchListener(LoadingView loadingView) {
        this.owner = loadingView;
    }

    // Swallows every touch so nothing behind the loading overlay reacts.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
