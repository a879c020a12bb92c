/*
 * Reacts to the end of a FloatBall animation. In mode 1 it swaps the ball's image and chains a
 * mode 2 alpha animation through animateAlpha; any other mode clears the ball's animating flag,
 * which FloatTouchListener checks before handling touches.
 */
package com.rennonix.sdk.floatball;

import android.animation.Animator;

import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.ui.UiUtils;

class FloatAnimatorListener implements Animator.AnimatorListener {

	/**
	 * 1 picks the image swap and chained fade; any other value ends the animation sequence.
	 */
	final int mode;
	final boolean docked;
	final FloatBall floatBall;

	FloatAnimatorListener(FloatBall floatBall, final int mode, final boolean docked) {
		super();
		this.floatBall = floatBall;
		this.mode = mode;
		this.docked = docked;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (mode == 1) {
			
			// Activity state 1 always shows the red image, whatever docked and isRight are.
			floatBall.imageView.setImageDrawable(LoginManager.getInstance().getCurrentUser().state ==1?UiUtils.loadDrawable("base_float_red_normal.png"):(docked ? UiUtils.loadDrawable("base_hide_right.png")
					: (floatBall.isRight ? UiUtils.loadDrawable("base_hide_left.png") : UiUtils.loadDrawable("base_float_Ball.png"))));
			
			

			// The same docked value is passed on, so the chained animation knows which image was
			// chosen here.
			floatBall.animateAlpha(2, docked);

		} else {

			// While this flag is set, FloatTouchListener returns false and changes nothing.
			floatBall.animating = false;
		}

	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

}
