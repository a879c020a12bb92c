/*
 * Opens the popup on a tap only if it exists, is not showing, the ball is enabled and no fade is
 * running. The ball then turns transparent and stops taking taps.
 */
package com.rennonix.sdk.floatball;

import android.view.View;

import com.rennonix.sdk.login.LoginManager;

class BallClickListener implements View.OnClickListener {
    final FloatBall ball;

    BallClickListener(FloatBall ball) {
        this.ball = ball;
    }

    @Override
    public void onClick(View v) {
        if ((this.ball.activityPopup != null) && (!this.ball.activityPopup.isShowing()) && (this.ball.imageView.isEnabled()) &&
                (!this.ball.animating)) {
            this.ball.activityPopup.showFor(LoginManager.getInstance().getCurrentUser());
            this.ball.imageView.setAlpha(0);
            this.ball.imageView.setEnabled(false);
        }
    }
}
