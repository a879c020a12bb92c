/*
 * Sends an "online" heartbeat event every five minutes, starting when the status is set to 1.
 * setStatus starts the timer only for 1; other values just change what the running task reports.
 */
package com.rennonix.sdk.stats;

import android.content.Context;

import com.rennonix.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineStatusReporter {

    private static final String TAG = "a";

    /**
     * Read on each tick: 1 or 2 reports "1", 3 reports "2" and 4 reports "0"; any other value
     * skips that tick but keeps the timer running.
     */
    private static int status = 0;

    private static Timer timer;

    private static void startTimer(Context context) {
        // Cancelling first means repeated setStatus(1) calls leave only one heartbeat running.
        stopTimer();
        LogUtils.log(TAG, "startTimer");
        timer = new Timer();
        timer.schedule(new StatusTask(context), 0, 5 * 60 * 1000);
    }

    private static void stopTimer() {
        LogUtils.log(TAG, "stopTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static class StatusTask extends TimerTask {

        private Context context;

        public StatusTask(Context context) {
            // The application context avoids holding an Activity across the five-minute ticks.
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            Map<String, String> map = new HashMap<String, String>();
            if (status == 2 || status == 1) {
                map.put("status", "1");
            } else if (status == 3) {
                map.put("status", "2");
            } else if (status == 4) {
                map.put("status", "0");
            } else {
                return;
            }
            EventLogger.sendEvent(this.context, EventLogger.onlineEvent, map);
        }

    }

    public static void setStatus(Context context, int status) {
        OnlineStatusReporter.status = status;
        if (status == 1) {
            startTimer(context);
        }
    }

}
