package com.rennonix.sdk.floatball;

import android.annotation.TargetApi;

class ClearTimeRunnable implements Runnable {
    final CountdownTask task;

    ClearTimeRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    @TargetApi(11)
    public void run() {
        this.task.popup.detailPanel.redPacketStatusText.setText("");
    }
}
