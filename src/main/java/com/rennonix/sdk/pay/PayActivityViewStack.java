/*
 * View stack that closes the host activity when dismissed, as PayResultHandler.onCancel does after
 * showing the result.
 */
package com.rennonix.sdk.pay;

import android.app.Activity;

class PayActivityViewStack extends ViewStackImpl {

	final PayActivity payActivity;

	PayActivityViewStack(PayActivity payActivity, Activity activity) {
		super(activity);
		this.payActivity = payActivity;
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		getActivity().finish();
	}
}
