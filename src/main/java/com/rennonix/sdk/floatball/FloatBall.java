/*
 * Shows a small floating ball window over the current activity, normally reached through
 * getInstance, and opens ActivityPopup when tapped. Touches go to FloatTouchListener and taps to
 * BallClickListener, and both read the press, drag and animation flags kept here. scheduleAutoHide
 * queues a message that BallHandler turns into snapToEdge three seconds later, which parks the
 * ball half off the nearest side and fades it out. Action ids from the popup pass through onAction
 * to this ball's listener.
 */
package com.rennonix.sdk.floatball;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.ui.UiUtils;

public class FloatBall extends PopupWindow implements ActivityPopup.ActionListener {
    ActivityPopup activityPopup;
    ImageView imageView;
    float downX;
    float downY;
    float lastX;
    float lastY;
    float posX;
    float posY;
    /**
     * Ball side in pixels, used by snapToEdge and by the clamping in update.
     */
    int size = SdkContext.dpToPx(50);
    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    int margin = this.size / 4;
    boolean dragging = false;
    /**
     * Side the ball last settled on. isTop and isBottom make snapToEdge first move the ball to the
     * nearer side.
     */
    boolean isLeft = true;
    boolean isRight = false;
    boolean isTop = false;
    boolean isBottom = false;
    boolean pressed = false;
    boolean animating = false;
    private int offsetY = SdkContext.dpToPx(50);
    private int hideDelay = SdkContext.dpToPx(60);
    /**
     * Last clamped position recorded by update(int, int); the ball starts at x 0 and y offsetY.
     */
    private int currentX = 0;
    private int currentY = this.offsetY;
    private static FloatBall instance;
    private Activity activity;
    private Handler handler;
    private Message message;
    private ActionListener listener;

    boolean ready = false;
    boolean snapping = false;
    Boolean enabled = Boolean.valueOf(false);

    long lastDownTime = 0L;
    long lastUpTime = 0L;
    private Boolean flag = Boolean.valueOf(false);

    /**
     * The context must be an Activity. The image depends on the current user's state, and the
     * first auto-hide is queued at once.
     */
    @SuppressLint({"HandlerLeak"})
    public FloatBall(Context context) {
        this.activity = ((Activity)context);
        this.handler = new BallHandler(this);
        this.message = this.handler.obtainMessage();
        this.message.what = 0;

        this.imageView = new ImageView(context);
        this.imageView.setMinimumWidth(this.size);
        this.imageView.setMinimumHeight(this.size);

        if (LoginManager.getInstance().getCurrentUser().state == 1) {
            this.imageView.setImageDrawable(UiUtils.loadDrawable("base_float_red_show.png"));
        } else {
            this.imageView.setImageDrawable(UiUtils.loadDrawable("base_float_Ball.png"));
        }

        // With clipping off, the window can sit partly outside the screen, which snapToEdge relies
        // on.
        setClippingEnabled(false);
        setContentView(this.imageView);
        setWidth(this.size);
        setHeight(this.size);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);

        this.imageView.setOnClickListener(new BallClickListener(this));
        this.imageView.setOnTouchListener(new FloatTouchListener(this));

        scheduleAutoHide();
    }

    /**
     * Builds the instance from SdkContext.getActivity() on first use; release clears it so the
     * next call builds a fresh one.
     */
    public static FloatBall getInstance() {
        if (instance == null) {
            instance = new FloatBall(SdkContext.getActivity());
        }
        return instance;
    }

    /**
     * Drops any pending snap message and queues a new one for 3000 ms, so each call restarts the
     * delay.
     */
    final void scheduleAutoHide() {
        this.handler.removeMessages(0);
        this.message = this.handler.obtainMessage();
        this.message.what = 0;
        this.handler.sendMessageDelayed(this.message, 3000L);
    }

    @Override
    public void onAction(int id) {
        if (this.listener != null) {
            this.listener.onAction(id);
        }
    }

    /**
     * Type 1 fades the ball from opaque to invisible, and any other type fades it from invisible
     * to half opaque, over one second. animating is set first so taps are ignored meanwhile.
     */
    @TargetApi(11)
    public void animateAlpha(int type, boolean isClose) {
        this.animating = true;
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000L);
        float from = 0.0F; float to = 0.0F;
        if (type == 1) {
            from = 1.0F; to = 0.0F;
        } else {
            from = 0.0F; to = 0.5F;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.imageView, "alpha", new float[] { from, to });
        set.playSequentially(alpha);
        set.start();
        set.addListener(new FloatAnimatorListener(this, type, isClose));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before a tap can open anything, since BallClickListener ignores a null popup.
     */
    public void showActivityPopup(UserSession session) {
        this.activityPopup = new ActivityPopup(this.activity, session, new FloatSdkListener(this));
        this.activityPopup.setListener(this);
        this.activityPopup.setAnimationStyle(SdkContext.getDefaultStyleId());
    }

    /**
     * Uses the static instance, so getInstance must have run first; the ball appears at x 0, y
     * offsetY.
     */
    public void show() {
        if (!instance.isShowing()) {
            instance.showAtLocation(SdkContext.getActivity().getWindow().getDecorView(), 0, 0, this.offsetY);
        }
    }

    // Moves the ball to the nearest side and leaves it half hidden at the edge
    public void snapToEdge() {
        // A ball at the top or bottom first moves flush to the nearer side. Example: with screen
        // width 1080, a currentX of 600 is past 540, so the ball moves to 1080 minus size.
        if ((this.isBottom) || (this.isTop)) {
            int left;
            if (this.currentX <= this.screenWidth / 2) {
                this.isLeft = true;
                this.isRight = false;
                left = 0;
            } else {
                this.isRight = true;
                this.isLeft = false;
                left = this.screenWidth - this.size;
            }
            this.posX = left;
            this.posY = this.currentY;

            update((int)this.posX, (int)this.posY);

            this.isBottom = false;
            this.isTop = false;
        }
        // Leaves half the ball off the chosen side. Example: with size 100, -100/4*2 = -50 on the
        // left, and 1080 - 50 = 1030 on a 1080-wide screen. The four-argument update skips
        // clamping, so these positions stay.
        int targetX = 0;
        if (this.isLeft) {
            targetX = -this.size / 4 * 2;
        } else if (this.isRight) {
            targetX = this.screenWidth - this.size / 2;
        } else {
            targetX = this.size / 4;
        }
        this.snapping = true;
        update(targetX, this.currentY, this.size, this.size);

        animateAlpha(1, this.isLeft);
    }

    /**
     * Reloads the image for the user's state and fades it back to full opacity in 10 ms. It then
     * places the ball flush against its last side at currentY.
     */
    @TargetApi(11)
    public void refreshImage() {
        int left = this.isLeft ? 0 : this.screenWidth - this.size;
        if (LoginManager.getInstance().getCurrentUser().state == 1) {
            this.imageView.setImageDrawable(UiUtils.loadDrawable("base_float_red_show.png"));
        } else {
            this.imageView.setImageDrawable(UiUtils.loadDrawable("base_float_Ball.png"));
        }
        AnimatorSet set = new AnimatorSet();
        set.setDuration(10L);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.imageView, "alpha", 0.5f, 1F);
        set.playSequentially(alpha);
        set.start();
        update(left, this.currentY, this.size, this.size);
    }

    public void release() {
        // Removes the pending snap before dropping the handler, then closes both windows. The
        // popup's dismiss also stops its countdown, and nulling detailPanel makes already-posted
        // countdown runnables return early.
        this.handler.removeMessages(0);
        this.message = null;
        this.handler = null;
        dismiss();
        instance = null;
        if (this.activityPopup != null) {
            this.activityPopup.dismiss();
            if (this.activityPopup.detailPanel != null) {
                this.activityPopup.detailPanel = null;
            }
            if (this.activityPopup.leftPanel != null) {
                this.activityPopup.leftPanel = null;
            }
            this.activityPopup = null;
        }
    }

    public void hideActivityPopup() {
        if ((this.activityPopup != null) && (this.activityPopup.isShowing())) {
            this.activityPopup.dismiss();
        }
    }

    /**
     * Clamps x to between 0 and screenWidth minus size, and y to between 0 and screenHeight, then
     * records the result. Example: with width 1080 and size 150, x -20 becomes 0 and x 1050
     * becomes 930.
     */
    @Override
    public void update(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x >= this.screenWidth - this.size) {
            x = this.screenWidth - this.size;
        }
        if (y > this.screenHeight) {
            y = this.screenHeight;
        }
        this.currentX = x;
        this.currentY = y;
        update(this.currentX, this.currentY, this.size, this.size);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }

    public static abstract interface ActionListener {
        public abstract void onAction(int id);
    }
}
