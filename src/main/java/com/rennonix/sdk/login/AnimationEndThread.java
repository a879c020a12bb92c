/*
 * Finishes a page transition: hides the outgoing view, dismisses the FloatingView kept in the
 * incoming view's tag, then asks the login manager to focus that page.
 */
package com.rennonix.sdk.login;

import android.view.View;

import com.rennonix.sdk.login.account.FloatingView;

class AnimationEndThread extends Thread {
    final AnimationEndListener listener;

    /**
     * 转场动画执行
     */
    AnimationEndThread(AnimationEndListener animationEndListener) {
        this.listener = animationEndListener;
    }

    @Override
    public void run() {
        listener.preView.setVisibility(View.GONE);
        // nextView's tag must hold a FloatingView, or the cast or onDismiss call fails.
        FloatingView nextPage = (FloatingView) listener.nextView.getTag();
        nextPage.onDismiss();
        listener.loginManager.requestFocusLater(nextPage);
    }
}
