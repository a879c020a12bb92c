/*
 * On SDK success, makes the ball fully opaque and clickable again; failure and cancel leave it
 * unchanged.
 */
package com.rennonix.sdk.floatball;

import android.os.Bundle;

import com.rennonix.sdk.SdkListener;

class FloatSdkListener implements SdkListener {

	final FloatBall floatBall;

	FloatSdkListener(FloatBall floatBall) {
		super();
		this.floatBall = floatBall;
	}

	@Override
	public void onSuccess(Bundle data) {

		// ImageView alpha runs from 0 to 255, so 255 is fully opaque.
		floatBall.imageView.setAlpha(255);
		floatBall.imageView.setEnabled(true);

	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {

	}

	@Override
	public void onCancel() {

	}

}
