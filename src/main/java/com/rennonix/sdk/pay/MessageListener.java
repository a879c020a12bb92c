/*
 * Callback for messages tagged with an integer type.
 */
package com.rennonix.sdk.pay;

public interface MessageListener {
	public void onMessage(int type, CharSequence message);
}
