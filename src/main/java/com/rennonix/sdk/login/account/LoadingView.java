/*
 * Shows a centred loading box over the dialog area: a spinning image with text on a rounded dark
 * panel. The overlay uses the same orientation-based size as LoginTitleBar, so it covers the
 * dialog exactly. It eats all touches while shown. It starts hidden; show and hide switch its
 * visibility and start or stop the spin.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public class LoadingView extends FloatingView {
    public ViewGroup container;
    public ProgressBar progressBar;
    public TextView loadingText;

    public LoadingView(Context context) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        // Landscape takes LoginTitleBar's landscape size. Portrait takes the portrait size and
        // narrows it to the screen width minus 20dp.
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            layoutParams.width = UiUtils.dp(LoginTitleBar.landscapeWidth);
            layoutParams.height = UiUtils.dp(LoginTitleBar.landscapeHeight);
        } else {
            layoutParams.width = UiUtils.dp(LoginTitleBar.portraitWidth);
            layoutParams.height = UiUtils.dp(LoginTitleBar.portraitHeight);
            if (layoutParams.width > UiUtils.screenWidth - UiUtils.dp(20.0F)) {
                layoutParams.width = (UiUtils.screenWidth - UiUtils.dp(20.0F));
            }

        }
        this.rootLayout.setLayoutParams(layoutParams);

        // Touches on the overlay are consumed, so controls under it cannot be tapped while
        // loading.
        rootLayout.setOnTouchListener(new ConsumeTouchListener(this));

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        frameLayoutParams.gravity = Gravity.CENTER;
        frameLayoutParams.width = UiUtils.dp(150.0F);
        frameLayoutParams.height = UiUtils.dp(150.0F);
        frameLayout.setLayoutParams(frameLayoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1090519040, -1090519040});
        gradientDrawable.setCornerRadius(UiUtils.dp(5.0F));
        frameLayout.setBackgroundDrawable(gradientDrawable);
        this.container = frameLayout;
        rootLayout.addView(this.container);
        //spinner
        final ProgressBar progressBar = new ProgressBar(context);
        final FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(-2, -2);

        progressBarParams.gravity = Gravity.CENTER;
        progressBarParams.width = UiUtils.dp(80.0F);
        progressBarParams.height = UiUtils.dp(80.0F);
        progressBar.setLayoutParams(progressBarParams);
        progressBar.setIndeterminate(true);
        // The spinner image is loaded by file name through UiUtils and replaces the default
        // indeterminate drawable.
        final Drawable indeterminateDrawable = UiUtils.loadDrawable("base_login_loading_circle.png");
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        this.progressBar = progressBar;
        container.addView(this.progressBar);
        //text
        TextView loadingText = new TextView(context);
        FrameLayout.LayoutParams loadingTextParams = new FrameLayout.LayoutParams(-2, -2);
        loadingTextParams.gravity = Gravity.CENTER;
        loadingText.setLayoutParams(loadingTextParams);
        loadingText.setText("加载中");
        // Unit 0 is pixels, so the size already converted by UiUtils.dp is not scaled a second
        // time.
        loadingText.setTextSize(0, UiUtils.dp(14.0F));

        loadingText.setTextColor(0xffff7800);

        this.loadingText = loadingText;
        container.addView(this.loadingText);

        // The bottom padding shrinks the area the children are centred in, so the spinner and text
        // both sit 7.5dp above the panel's centre.
        container.setPadding(0, 0, 0, UiUtils.dp(15.0F));

        // Hidden until show is called.
        rootLayout.setVisibility(View.GONE);
    }

    public void hide() {
        rootLayout.setVisibility(View.GONE);
        // Stopping the rotation here matters because show only restarts it when the view is not
        // already visible.
        progressBar.clearAnimation();
    }

    public void show(String text) {
        if (text == null)
            loadingText.setText("");
        else
            loadingText.setText(text);
        // Only a hidden overlay starts a new rotation, so repeated show calls just change the text
        // and the spin never jumps back.
        if (rootLayout.getVisibility() != View.VISIBLE) {
            // Pivot type 1 is relative to self, so 0.5, 0.5 turns the spinner about its centre. A
            // repeat count of -1 means forever, at one full turn per 1000 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            progressBar.clearAnimation();
            progressBar.startAnimation(rotateAnimation);
            // 0 is View.VISIBLE.
            rootLayout.setVisibility(0);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return super.getRootView();
    }
}
