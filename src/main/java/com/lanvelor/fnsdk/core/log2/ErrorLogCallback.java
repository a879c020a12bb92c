/*
 * Handles the reply to one error-log request by writing a single log line; the prefix is "YD" or
 * "FN" according to the flag given at creation.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

/**
 * Logs how an error report went; a failed error report is not reported again.
 */
class ErrorLogCallback implements FNHttpAfterRequestListener {
	final boolean isYD;

	public ErrorLogCallback(LogReporter reporter, boolean isYD, Context context){
		this.isYD = isYD;
	}

	@Override
	public FNHttpResponse afterRequest(FNHttpResponse res) {
		// For example, a failed FN report logs "FN error log fail: <msg>, httpCode=<code>,
		// data=<data>".
		LogUtil.i((isYD ? "YD" : "FN") + " error log " + (res.isSucc() ? "sent" : "fail: " + res.msg)
				+ ", httpCode=" + res.httpCode + ", data=" + res.data);
		return null;
	}
}
