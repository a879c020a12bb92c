/*
 * Builds a fixed-size loading box on top of the LoadingView superclass. It discards the views the
 * superclass placed in rootLayout and container, then makes rootLayout a centered 100dp square
 * that swallows touches through OverlayTouchListener. Inside it goes a rounded frame, which
 * becomes the new container, with a 60dp indeterminate spinner centered in it and stored as
 * progressBar. The whole box starts out GONE.
 */
package com.rennonix.sdk.pay.web;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rennonix.sdk.login.account.LoadingView;
import com.rennonix.sdk.ui.UiUtils;

class LoadingOverlay extends LoadingView {
    public LoadingOverlay(Context context) {
        super(context);
        // Both are emptied before rebuilding because container is replaced below, and rootLayout
        // must end up holding only the new frame.
        this.rootLayout.removeAllViews();
        this.container.removeAllViews();
        // -2 is WRAP_CONTENT, but the width and height are overwritten with 100dp right after.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-2, -2);
        // Centered, so the 100dp box sits in the middle of whatever holds the root.
        rootParams.gravity = Gravity.CENTER;
        rootParams.width = UiUtils.dp(100.0F);
        rootParams.height = UiUtils.dp(100.0F);
        this.rootLayout.setLayoutParams(rootParams);
        this.rootLayout.setOnTouchListener(new OverlayTouchListener(this));
        FrameLayout frame = new FrameLayout(context);
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(-2, -2);
        childParams.gravity = Gravity.CENTER;
        childParams.width = UiUtils.dp(100.0F);
        childParams.height = UiUtils.dp(100.0F);
        frame.setLayoutParams(childParams);
        // Both gradient stops are the same color, so the frame gets a flat fill with 5dp rounded
        // corners.
        GradientDrawable frameBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2565928, -2565928});
        frameBackground.setCornerRadius(UiUtils.dp(5.0F));
        frame.setBackgroundDrawable(frameBackground);
        this.container = frame;
        this.rootLayout.addView(this.container);
        ProgressBar bar = new ProgressBar(context);
        childParams = new FrameLayout.LayoutParams(-2, -2);
        childParams.gravity = Gravity.CENTER;
        childParams.width = UiUtils.dp(60.0F);
        childParams.height = UiUtils.dp(60.0F);
        bar.setLayoutParams(childParams);
        bar.setIndeterminate(true);
        bar.setIndeterminateDrawable(UiUtils.loadDrawable("base_login_loading_circle.png"));
        this.progressBar = bar;
        this.container.addView(this.progressBar);
        // The overlay starts hidden.
        this.rootLayout.setVisibility(View.GONE);
    }
}
