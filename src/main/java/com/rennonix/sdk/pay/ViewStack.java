/*
 * Contract for the payment screen's view stack: views are pushed and popped, overlays are
 * dismissed, shared attributes are read, and a dismiss hook closes the flow.
 */
package com.rennonix.sdk.pay;

import android.app.Activity;
import android.view.ViewGroup;

import com.rennonix.sdk.pay.view.PayView;

public interface ViewStack {

	/**
	 * Notified by ViewStackImpl.releaseAll when the stack is torn down.
	 */
	public interface ViewStackStateListener {
		public void onStateChanged();
	}

	public Activity getActivity();

	public void pushView(PayView view);

	public void pushView(PayView view, ViewGroup.LayoutParams layoutParams);

	public void pushViewByType(int type);

	public void popView();

	public void addListener(ViewStackStateListener listener);

	public boolean canGoBack();

	public void clearViews();

	public void dismissOverlay();

	public Object getAttribute(String key);

	public void onDismiss();
}
