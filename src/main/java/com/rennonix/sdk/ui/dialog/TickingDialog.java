/*
 * The dialog is itself the Runnable posted to a main-looper Handler. The seconds field is used up
 * by the count and never reset, so a later show continues from where the count stopped.
 */
package com.rennonix.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Dialog with a countdown on the main looper. Showing it starts the count: onTick gets the seconds
 * left, once right away and then every second down to 0. stop, or closing the dialog, ends it.
 */
public abstract class TickingDialog extends Dialog implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;

    protected TickingDialog(Context context, int seconds) {
        super(context);
        this.seconds = seconds;
    }

    protected abstract void onTick(int secondsLeft);

    @Override
    public void show() {
        super.show();
        // Drops any pending tick first, so a repeated show does not start a second chain that also
        // decrements seconds.
        stop();
        run();
    }

    @Override
    public void run() {
        onTick(seconds);
        // Example: seconds 3 gives ticks 3, 2, 1 and 0 over three seconds; after 0 nothing more is
        // posted.
        if (seconds > 0) {
            seconds--;
            handler.postDelayed(this, 1000);
        }
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    protected void onStop() {
        // Dialog.onStop runs on dismiss, so no tick reaches a closed dialog.
        stop();
    }
}
