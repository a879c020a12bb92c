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
        // release may have dropped the panel after this was posted.
        if (this.task.popup.detailPanel == null) {
            return;
        }
        this.task.popup.detailPanel.redPacketStatusText.setText("");
    }
}
