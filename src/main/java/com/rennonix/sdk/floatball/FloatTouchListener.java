/*
 * Lets the user drag the floating ball and docks it to the nearest screen edge on release. It
 * reads and writes FloatBall's shared fields, so each call depends on state left by earlier
 * events: down records the start point, move follows the finger, and up picks an edge, places the
 * ball there and schedules auto-hide. The return value is owner.enabled, so when it is false the
 * view's own touch handling gets the event.
 */
package com.rennonix.sdk.floatball;

import android.view.MotionEvent;
import android.view.View;

import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.ui.UiUtils;

class FloatTouchListener implements View.OnTouchListener {

	final FloatBall owner;
	
	FloatTouchListener(FloatBall owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While an animation runs, the event is left to the view and no state changes.
		if (owner.animating)
			return false;
		
		// These are overwritten on every event, so downX and downY hold the finger's current raw
		// position, while lastX and lastY keep the press point.
		owner.downX = event.getRawX();
		owner.downY = event.getRawY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// "按下"
			owner.enabled = false;
			owner.lastDownTime = System.currentTimeMillis();
			owner.lastX = event.getRawX();
			owner.lastY = event.getRawY();
			// Cleared so that a release without any move does not reposition the ball.
			owner.ready = false;
			owner.pressed = true;

			if (owner.snapping) {
				owner.snapping = false;
				owner.refreshImage();
			}

			break;
		case MotionEvent.ACTION_UP:

			// "抬起"
			owner. lastUpTime = System.currentTimeMillis();
			// Example: down at t, up at t+80 gives false, so a short tap goes to the view's own
			// handling; at t+150 the release is consumed here.
			owner.enabled = owner.lastUpTime - owner.lastDownTime > 100 ? true : false;
			owner.isTop = false;
			owner.isLeft = false;
			owner.isRight = false;
			owner.isBottom = false;


			// 移至边界
			owner.downX = event.getRawX();
			owner.downY = event.getRawY();
			float toLeft = Math.abs(owner.downX);
			float toRight = Math.abs(owner.screenWidth - owner.downX);
			float toTop = Math.abs(owner.downY);
			float toBottom = Math.abs(owner.screenHeight - owner.downY);
			// Nearest edge wins; the flags resolve ties in the order left, right, top, bottom (the
			// position below checks top first). On a 1080x1920 screen, a release at (100, 900)
			// gives 100, 980, 900 and 1020, so the ball docks left.
			float dist = Math.min(Math.min(Math.min(toTop, toLeft), toBottom), toRight);
			if (dist == toLeft)
				owner.isLeft = true;
			else if (dist == toRight)
				owner.isRight = true;
			else if (dist == toTop)
				owner.isTop = true;
			else
				owner.isBottom = true;

			// fix it into bound
			float mx, my;
			// Keeps the ball centre at least size/2 from every edge. With size 120, a release at
			// x=30 gives mx=60, so a top-docked ball sits at posX 0.
			if (owner.downX <= owner.size / 2) {
				mx = owner.size / 2;
			} else if (owner.downX > (owner.screenWidth - owner.size / 2)) {
				mx = owner.screenWidth - owner.size / 2;
			} else {
				mx = owner.downX;
			}
			if (owner.downY <= owner.size / 2) {
				my = owner.size / 2;
			} else if (owner.downY > (owner.screenHeight - owner.size / 2)) {
				my = owner.screenHeight - owner.size / 2;
			} else {
				my = owner.downY;
			}

			if (dist == toTop) { // move to top
				owner.posX = mx - owner.size / 2;
				owner.posY =  0;
			} else if (dist == toLeft) { // left most
				owner.posX = 0;
				owner.posY = my - owner.size / 2;
			} else if (dist == toRight) { // right most
				owner.posX = owner.screenWidth - owner.size;
				owner.posY = my - owner.size / 2;
			} else { // move to bottom
				owner.posX = mx - owner.size / 2;
				owner.posY = owner.screenHeight - owner.size;
			}

			// The ball moves only after a drag that ends somewhere other than the press point.
			if (owner.ready && (!(owner.lastX == event.getRawX() && owner.lastY == event.getRawY()))) 
				owner.update((int) owner.posX, (int) owner.posY);

			float deltaX = owner.lastX - owner.downX;
			float deltaY = owner.lastY - owner.downY;
			if (Math.abs(deltaX) < owner.margin) {
				if (Math.abs(deltaY) < owner.margin) {
				}
			}

			owner.pressed = false;
			// Runs on every release, taps included.
			owner.scheduleAutoHide();

			break;
		case MotionEvent.ACTION_MOVE:

			System.out.println("执行顺序move");
			owner.enabled = true;
			// While dragging, shows the visible image; the hide images are set at animation end.
			owner.imageView.setImageDrawable(LoginManager.getInstance().getCurrentUser().state ==1?UiUtils.loadDrawable("base_float_red_show.png"):UiUtils.loadDrawable("base_float_Ball.png"));

			owner.ready = true;

			// Dead zone around the press point. With margin 20, a press at (100,100) and a finger
			// at (110,115) are consumed without moving the ball.
			deltaX = owner.lastX - owner.downX;
			deltaY = owner.lastY - owner.downY;
			if (Math.abs(deltaX) < owner.margin && Math.abs(deltaY) < owner.margin)
				return true;

			// Near the top or bottom strip, y is pinned to that edge and only x follows the
			// finger.
			if (owner.downY < owner.size / 2) {
				owner.update((int) event.getRawX() - owner.size / 2, 0);
			} else if (owner.downY > (owner.screenHeight - owner.size / 2)) {
				owner.update((int) event.getRawX() - owner.size / 2, owner.screenHeight - owner.size);
			} else {
				owner.update((int) event.getRawX() - owner.size / 2, (int) event.getRawY() - owner.size / 2);
			}

			break;
		}

		return owner.enabled;

	}
	
}
