/*
 * A WebView that draws a 2dp progress bar at its visible top and slides a header in or out as the
 * user drags. attachContentView supplies the view whose top margin moves and starts a daemon Timer
 * running HideBarTask every 5 ms. Touch moves set hideDirection and autoScrolling, the task steps
 * the margin, and HideBarHandler applies it. Separately, a 60dp TranslateAnimation slides
 * ContentViewHolder.view away on an upward drag and back on a downward drag or a new load.
 */
package com.rennonix.sdk.utils.webview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rennonix.sdk.ui.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressWebView extends WebView {
    private ProgressBar mProgressBar;
    /**
     * downY is the raw Y at the press and touchY the latest one, so each move's delta is measured
     * from the press, not from the previous move.
     */
    float downY, touchY;
    View contentView;
    LinearLayout.LayoutParams contentParams;

    /**
     * Header height in pixels, set in attachContentView; the margin ranges from -headerHeight
     * (hidden) to 0 (shown).
     */
    int headerHeight = 0;
    /**
     * Set by onScrollChanged when unlocked and cleared by updateProgress, so drags move the header
     * only after the page has scrolled.
     */
    boolean scrolling = false;
    int initialTop = 0;
    int anchorY = 0;
    /**
     * canAnimate and barHidden are kept opposite, so each animation plays once per change of
     * direction.
     */
    boolean canAnimate = true;
    boolean barHidden = false;

    /**
     * Read by the timer thread; while false, HideBarTask changes nothing and posts nothing.
     */
    boolean autoScrolling = false;
    boolean hideDirection = true;
    /**
     * When true, onScrollChanged pins the horizontal scroll to 0.
     */
    public Boolean scrollLocked = false;


    TimerTask hideTask;
    Timer hideTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    final Handler hideHandler = new HideBarHandler(ProgressWebView.this);

    public ProgressWebView(Context context) {
        super(context, null);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private boolean progressEnabled = true;

    private TranslateAnimation slideAwayAnimation;
    private TranslateAnimation slideBackAnimation;

    private void init(Context context) {
        UiUtils.init(context);
        // Both animations move 60dp over 500 ms, and fillAfter keeps the view at the end position
        // afterwards.
        slideAwayAnimation = new TranslateAnimation(0, 0, 0, UiUtils.dp(60.0F));
        slideAwayAnimation.setFillAfter(true);
        slideAwayAnimation.setRepeatCount(0);
        slideAwayAnimation.setDuration(500);
        slideBackAnimation = new TranslateAnimation(0, 0, UiUtils.dp(60.0F), 0);
        slideBackAnimation.setFillAfter(true);
        slideBackAnimation.setRepeatCount(0);
        slideBackAnimation.setDuration(500);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar starts at absolute 0,0; onScrollChanged moves it to the scroll offset so it
        // stays on screen.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(2.0F), 0,
                0);
        mProgressBar.setLayoutParams(params);
        addView(mProgressBar);
        setOnTouchListener(new WebTouchListener(this));
        setWebChromeClient(new ProgressChromeClient(context));
    }

    /**
     * Takes the view off screen first, so a close link leaves no page showing, then frees it.
     */
    @Override
    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    /**
     * Both are cancelled and nulled so the next attachContentView creates fresh ones, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    public void cancelTimers() {
        System.out.println("clear web view");
        if (null != hideTask) {
            hideTask.cancel();
            hideTask = null;
        }
        if (null != hideTimer) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        private Context mContext;

        public ProgressChromeClient(Context context) {
            mContext = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    public void updateProgress(int progress) {
        // Nothing happens until attachContentView has set contentParams.
        if (mProgressBar == null || contentParams == null)
            return;
        if (!progressEnabled) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
                Log.d("231---", "1");
            }
            return;
        }
        // At 100 the bar is hidden; any lower value shows it again.
        if (progress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE)
                mProgressBar.setVisibility(View.VISIBLE);
            scrolling = false;
            // If the header is fully hidden when a load reports progress, the timer slides it back
            // toward 0 and the slide-back animation plays.
            if (contentParams.topMargin == -headerHeight) {
                if (hideTimer != null && hideTask != null) {
                    hideDirection = false;
                    autoScrolling = true;
                }
                if (barHidden) {
                    if (null != ContentViewHolder.view) {
                        ContentViewHolder.view.setAnimation(slideBackAnimation);
                        slideBackAnimation.start();
                    }
                    barHidden = false;
                    canAnimate = true;
                }
            }
            mProgressBar.setProgress(progress);

        }
    }

    /**
     * v must carry LinearLayout.LayoutParams or the cast throws; contentParams is the view's own
     * params object, so the task edits it in place and the handler re-applies it.
     */
    public void attachContentView(View v) {

        contentView = v;

        headerHeight = UiUtils.dp(WebViewDimens.headerHeight);
        contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (hideTask == null)
            hideTask = new HideBarTask(ProgressWebView.this);
        if (hideTimer == null)
            hideTimer = new Timer(true);
        // Runs after 50 ms, then every 5 ms; at 2 px per run the header moves about 400 px/s. A
        // second call before cancelTimers reschedules the same task, which Timer rejects with
        // IllegalStateException.
        hideTimer.schedule(hideTask, 50, 5);
    }

    public void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // webview滚动时更新mprogressbar 位置
        if (scrollLocked == false) {
            scrolling = true;
            if (mProgressBar != null) {
                // The bar follows the scroll offset l,t so it stays at the visible top-left.
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
                if (params != null) {
                    params.x = l;
                    params.y = t;
                    mProgressBar.setLayoutParams(params);
                }
            }
            super.onScrollChanged(l, t, oldl, oldt);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // While locked, the horizontal offset is forced back to 0 and the vertical one is kept.
        scrollTo(0, t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = event.getRawY();
                // Example: a press at 800 and a move to 760 give -40, an upward drag that hides
                // the header.
                int deltaY = (int) (touchY - downY);

                if (scrolling) {
                    if (deltaY < 0 && contentParams != null) {
                        hideDirection = true;
                        // Auto-sliding is enabled only when the margin is not already at the
                        // hidden end.
                        if (contentParams.topMargin == -headerHeight)
                            autoScrolling = false;
                        else
                            autoScrolling = true;

                        // The drag must exceed 5 px before the animation plays.
                        if (canAnimate && Math.abs(deltaY) > 5) {
                            if (null != ContentViewHolder.view) {
                                ContentViewHolder.view.setAnimation(slideAwayAnimation);
                                slideAwayAnimation.start();
                            }
                            canAnimate = false;
                            barHidden = true;
                        }
                    } else if (deltaY > 0 && contentParams != null) {
                        // moveDown
                        hideDirection = false;
                        if (contentParams.topMargin == 0)
                            autoScrolling = false;
                        else
                            autoScrolling = true;

                        if (barHidden && Math.abs(deltaY) > 5) {

                            if (null != ContentViewHolder.view) {
                                ContentViewHolder.view.setAnimation(slideBackAnimation);
                                slideBackAnimation.start();
                            }
                            barHidden = false;
                            canAnimate = true;
                        }
                    }
                }
                break;
        }
        // The event always reaches WebView as well, so the page still scrolls normally.
        return super.onTouchEvent(event);
    }

}
