/*
 * Keeps payment views in a last-in list and shows only the top one, because every attach empties
 * the container first. Pushing hides the current top and attaches the new view; removing the top
 * destroys it and re-attaches the view below. Overlay views, such as the loading views from
 * createAndPushView, are ignored by popView and can be taken off only through dismissOverlay. An
 * attribute map lets views share data, and releaseAll destroys everything, notifies the state
 * listeners and drops the activity. setContainer must be called before any push or pop, since both
 * dereference the container.
 */
package com.rennonix.sdk.pay;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennonix.sdk.pay.view.LoadingView;
import com.rennonix.sdk.pay.view.OverlayView;
import com.rennonix.sdk.pay.view.PayView;
import com.rennonix.sdk.pay.view.TwoBallLoadingView;
import com.rennonix.sdk.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ViewStackImpl implements ViewStack {
    private Activity activity;
    /**
     * Shared key-value data for views, such as the PayInfo that PayActivity stores under
     * "product".
     */
    private Map attributes;
    /**
     * Told only from releaseAll.
     */
    private ArrayList stateListeners;
    /**
     * The last element is the visible view; the push and remove methods rely on that order.
     */
    private LinkedList stack = new LinkedList();
    /**
     * Push and pop observer, called only when non-null.
     */
    private ViewStackListener listener;
    private RelativeLayout container;
    /**
     * Landscape until setOrientation is called; it decides which sizing branch layoutView takes.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;

    public interface ViewStackListener {
        public void onViewPushed(PayView view);

        public void onViewPopped(PayView view);
    }

    public ViewStackImpl(Activity activity) {
        this.activity = activity;
        this.attributes = new HashMap();
        this.stateListeners = new ArrayList(4);
    }

    /**
     * A view that already has layout params keeps them. This also covers a view first pushed with
     * explicit params, since addView stored them on the view. Otherwise, landscape gets a fixed
     * width centered in the parent, and portrait gets a fixed width centered horizontally at the
     * bottom with a bottom margin. getDimension returns pixels, which the int cast truncates.
     */
    private void layoutView(PayView payView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) payView.getView().getLayoutParams();
        if (params == null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int width = (int) activity.getResources().getDimension(ResourceUtil.getDimenId("pay_act_land_width"));
                params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                int width = (int) activity.getResources().getDimension(ResourceUtil.getDimenId("pay_act_port_width"));
                params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0, 0, 0,
                        (int) activity.getResources().getDimension(ResourceUtil.getDimenId("pay_act_port_marginBottom")));
            }
        }
        attachView(payView, params);
    }

    private void attachView(PayView view, ViewGroup.LayoutParams params) {
        // Clearing first keeps exactly one child in the container.
        container.removeAllViews();
        container.addView(view.getView(), params);
    }

    private void removeTopView() {
        // With two or more views, the top is hidden, destroyed and removed. The new top is then
        // re-attached, shown and reported as popped, even though it is the view that stays.
        if (stack.size() >= 2) {
            container.removeAllViews();
            PayView top = (PayView) stack.getLast();
            if (top != null) {
                top.onHide();
                top.destroy();
            }
            stack.removeLast();
            top = (PayView) stack.getLast();

            layoutView(top);

            top.onShow();
            if (listener != null) {
                listener.onViewPopped(top);
            }
        } else if (stack.size() == 1) {
            container.removeAllViews();
            PayView top = (PayView) stack.getLast();
            if (top != null) {
                top.onHide();
                top.destroy();
            }
            stack.removeLast();
        }
    }

    @Override
    public Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    /**
     * The base hook does nothing; PayActivityViewStack overrides it to finish the activity.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void pushViewByType(int type) {
        createAndPushView(type, null);
    }

    /**
     * Type 1 builds a TwoBallLoadingView sized from dimension resources, and type 2 a wrap-content
     * LoadingView, both centered; any other type pushes nothing. A non-empty text becomes the
     * overlay's message.
     */
    public void createAndPushView(int type, String text) {
        OverlayView payView = null;
        RelativeLayout.LayoutParams layoutParams = null;

        if (type == 1) {
            int width = (int) activity.getResources().getDimension(ResourceUtil.getDimenId("pay_load_two_ball_width"));
            int height = (int) activity.getResources().getDimension(ResourceUtil.getDimenId("pay_load_two_ball_height"));
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            payView = new TwoBallLoadingView(activity);
        } else if (type == 2) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            payView = new LoadingView(activity);
        }
        if (payView != null && layoutParams != null) {
            if (!TextUtils.isEmpty(text)) {
                payView.setMessage(text);
            }
            pushView(payView, layoutParams);
        }
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    @Override
    public void pushView(PayView payView) {
        if (payView == null) {
            return;
        }
        // The old top is only hidden, not destroyed, so it can be shown again when this view is
        // removed.
        if (stack.size() > 0) {
            PayView top = (PayView) stack.getLast();
            if (top != null) {
                top.onHide();
            }
        }
        layoutView(payView);
        stack.add(payView);
        payView.setViewStack(this);
        payView.onShow();
        if (listener != null) {
            listener.onViewPushed(payView);
        }
    }

    /**
     * Same as pushView(PayView), but the given params are used as they are, skipping orientation
     * sizing.
     */
    @Override
    public void pushView(PayView payView, ViewGroup.LayoutParams layoutParams) {
        if (payView == null) {
            return;
        }
        if (stack.size() > 0) {
            PayView top = (PayView) stack.getLast();
            if (top != null) {
                top.onHide();
            }
        }
        attachView(payView, layoutParams);

        stack.add(payView);
        payView.setViewStack(this);
        payView.onShow();
        if (listener != null) {
            listener.onViewPushed(payView);
        }
    }

    @Override
    public void addListener(ViewStackStateListener listener) {
        stateListeners.add(listener);
    }

    public void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public void popView() {
        // getLast throws on an empty LinkedList, so callers need at least one view; PayActivity
        // calls this only when canGoBack is true.
        PayView topPayView = (PayView) stack.getLast();
        // An overlay on top blocks the pop, so back does nothing while a loading view is showing.
        if (topPayView != null && (topPayView instanceof OverlayView)) {
            return;
        }
        removeTopView();
    }

    /**
     * Hides and then destroys every view without any listener calls, leaving the stack and
     * container empty.
     */
    @Override
    public void clearViews() {
        container.removeAllViews();
        for (Object obj : stack) {
            PayView payView = (PayView) obj;
            if (payView != null) {
                payView.onHide();
                payView.destroy();
            }
        }
        stack.clear();
    }

    @Override
    public void dismissOverlay() {
        // Removes at most one overlay. If an overlay is the only view, as when PayActivity starts
        // in query mode, the stack ends up empty.
        if (stack.size() >= 1) {
            PayView top = (PayView) stack.getLast();
            if (top != null && (top instanceof OverlayView)) {
                removeTopView();
            }
        }
    }

    /**
     * Back can pop only when a view would remain underneath.
     */
    @Override
    public boolean canGoBack() {
        return stack.size() >= 2;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void releaseAll() {
        // Views are destroyed here without onHide, unlike in clearViews.
        for (Object obj : this.stack) {
            PayView payView = (PayView) obj;
            if (payView != null) {
                payView.destroy();
            }
        }
        for (Object obj : this.stateListeners) {
            ViewStackStateListener listener = (ViewStackStateListener) obj;
            if (listener != null) {
                listener.onStateChanged();
            }
        }
        this.stack.clear();
        this.stateListeners.clear();
        // After this call, getActivity returns null.
        this.activity = null;
    }
}
