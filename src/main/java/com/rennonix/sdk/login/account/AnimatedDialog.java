/*
 * A floating view whose dismiss hides the inherited root layout and clears the animation on
 * animatedView.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

public class AnimatedDialog extends FloatingView {
    View animatedView;

    public void dismiss() {
        rootLayout.setVisibility(View.GONE);
        animatedView.clearAnimation();
    }

    protected AnimatedDialog() {
        super(null);
    }
}
