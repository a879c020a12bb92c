/*
 * Each message queued by FloatBall.scheduleAutoHide snaps the ball to the edge, unless a drag,
 * snap or press is in progress.
 */
package com.rennonix.sdk.floatball;

import android.os.Handler;
import android.os.Message;

class BallHandler extends Handler {
    final FloatBall ball;

    BallHandler(FloatBall ball) {
        this.ball = ball;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if ((!this.ball.dragging) && (!this.ball.snapping) && (!this.ball.pressed)) {
            this.ball.snapToEdge();
        }
    }
}
