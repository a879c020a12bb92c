/*
 * Reacts only to the end of a page-transition animation, posting an AnimationEndThread to the
 * login manager's page container so the finish work runs through that view's message queue.
 */
package com.rennonix.sdk.login;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final LoginManager loginManager;
    final View preView;
    final View nextView;

    AnimationEndListener(LoginManager manager, View preView, View nextView) {
        this.loginManager = manager;
        this.preView = preView;
        this.nextView = nextView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no page container there is nowhere to post, so the finish step is skipped.
        if (loginManager.pageContainer == null) {
            return;
        }
        loginManager.pageContainer.post(new AnimationEndThread(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
