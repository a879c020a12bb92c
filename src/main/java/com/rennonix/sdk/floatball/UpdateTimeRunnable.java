/*
 * Posted by CountdownTask to the status text's UI thread, where it writes the popup's current
 * days, hours, minutes and seconds in formatTime's layout.
 */
package com.rennonix.sdk.floatball;

class UpdateTimeRunnable implements Runnable {
    final CountdownTask task;

    UpdateTimeRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // release may have dropped the panel after this was posted.
        if (this.task.popup.detailPanel == null) {
            return;
        }
        this.task.popup.detailPanel.redPacketStatusText.setText(this.task.popup
                .formatTime(this.task.popup.days, this.task.popup.hours, this.task.popup.minutes, this.task.popup.seconds));
    }
}
