/*
 * Runs on the Timer thread once a second and advances the popup's countdown. It then posts the new
 * time to the status text's UI thread. Once days drops below zero, it stops the timer and posts a
 * clear instead.
 */
package com.rennonix.sdk.floatball;

import android.widget.TextView;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final ActivityPopup popup;

    CountdownTask(ActivityPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        this.popup.tick();
        TextView statusText;
        Runnable runnable;
        if (this.popup.days < 0L) {
            this.popup.cancelTimers();
            statusText = this.popup.detailPanel.redPacketStatusText;
            runnable = new ClearTimeRunnable(this);
        } else {
            statusText = this.popup.detailPanel.redPacketStatusText;
            runnable = new UpdateTimeRunnable(this);
        }
        statusText.post(runnable);
    }
}
