/*
 * Runs a looping 0-to-1 ValueAnimator while shown and passes its value to BallsView, which redraws
 * two balls around the centre. onShow creates a new animator each time, and onHide or destroy
 * cancels it, so the hidden overlay does no animation work.
 */
package com.rennonix.sdk.pay.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two balls that swap places, front and back, once a second. Sized by the stack (the
 * pay_load_two_ball dimens); the message is only read out by accessibility services.
 */
public class TwoBallLoadingView extends OverlayView {
    private final BallsView ballsView;
    /**
     * Null while hidden. onHide tests it, so a second hide does nothing.
     */
    private ValueAnimator animator;

    public TwoBallLoadingView(Activity activity) {
        ballsView = new BallsView(activity);
    }

    @Override
    public View getView() {
        return ballsView;
    }

    @Override
    public void setMessage(String message) {
        ballsView.setContentDescription(message);
    }

    @Override
    public void onShow() {
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(1000L);
        // One cycle per second, repeated until onHide cancels it. The linear interpolator makes
        // the phase grow evenly.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(ballsView);
        animator.start();
    }

    @Override
    public void onHide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void destroy() {
        // destroy does the same as hiding.
        onHide();
    }

    static class BallsView extends View implements ValueAnimator.AnimatorUpdateListener {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float phase;

        BallsView(Context context) {
            super(context);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // phase is the fraction of the cycle, from 0 to 1. invalidate asks for onDraw with the
            // new value.
            phase = (Float) animation.getAnimatedValue();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Four radii fit across the width and two down the height, at 80%. A 100 x 40 view
            // gives min(25, 20) * 0.8 = 16.
            float radius = Math.min(getWidth() / 4.0F, getHeight() / 2.0F) * 0.8F;
            // Each ball's centre moves up to swing either way. At 100 wide with radius 16, that is
            // (50 - 16) / 2 = 17, so the balls span 17 to 83.
            float swing = (getWidth() / 2.0F - radius) / 2.0F;
            // cos runs 1 -> -1 -> 1: each ball crosses to the other side and back, as if circling.
            // The ball drawn last is in front; they swap at the ends of the swing, apart.
            float offset = (float) Math.cos(phase * 2 * Math.PI) * swing;
            float orangeX = getWidth() / 2.0F - offset;
            float blueX = getWidth() / 2.0F + offset;
            // Blue is drawn last, in front, in the first half of the cycle, and orange in the
            // second half.
            if (phase < 0.5F) {
                drawBall(canvas, orangeX, radius, 0xFFFF7800);
                drawBall(canvas, blueX, radius, 0xFF3C8CE7);
            } else {
                drawBall(canvas, blueX, radius, 0xFF3C8CE7);
                drawBall(canvas, orangeX, radius, 0xFFFF7800);
            }
        }

        private void drawBall(Canvas canvas, float x, float radius, int color) {
            paint.setColor(color);
            // The balls sit on the vertical centre; only x changes.
            canvas.drawCircle(x, getHeight() / 2.0F, radius, paint);
        }
    }
}
