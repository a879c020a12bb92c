/*
 * Turns an order-query result from PaymentService into a result view. Code -10001 shows cancel.
 * Codes -10000, 10001 and 10003 show pending with a waiting text, and 10002 shows pending with a
 * different text. Code -10002 shows a not-found failure, and any other code shows a generic
 * failure.
 */
package com.rennonix.sdk.pay;

import com.rennonix.sdk.pay.service.PayCallback;
import com.rennonix.sdk.pay.view.PayResultDisplay;
import com.rennonix.sdk.ui.ResourceUtil;

class PayResultHandler implements PayCallback {

	final ViewStack stack;
	final PayActivity payActivity;

	PayResultHandler(PayActivity payActivity, ViewStack stack) {
		this.payActivity = payActivity;
		this.stack = stack;
	}

	@Override
	public void onResult(int type, String message) {
		// Removes the LoadingView overlay pushed by startPayment before any result view is shown.
		stack.dismissOverlay();
		switch (type) {
			case -10001:
				PayResultDisplay.showCancel(stack);
				break;
			case -10000:
			case 10001:
			case 10003:
				PayResultDisplay.showPending(stack, stack.getActivity().getString(ResourceUtil.getStringId("pay_result_h5_waiting")));
				break;
			case 10002:
				PayResultDisplay.showPending(stack, stack.getActivity().getString(ResourceUtil.getStringId("pay_result_h5_toyoubi")));
				break;
			case -10002:
				PayResultDisplay.showFail(stack, stack.getActivity().getString(ResourceUtil.getStringId("pay_result_notfound")));
				break;
			default:
				PayResultDisplay.showFail(stack, stack.getActivity().getString(ResourceUtil.getStringId("pay_result_fail")));
				break;
		}
	}

	/**
	 * Cancel skips dismissOverlay; on a PayActivityViewStack, onDismiss finishes the host
	 * activity.
	 */
	@Override
	public void onCancel(String message) {
		PayResultDisplay.showResult(stack);
		stack.onDismiss();
	}
}
