/*
 * Judges the reply to a log request. Success requires a successful HTTP result and a JSON body
 * whose meta.code is 0; then the optional listener gets reqOnSuccess. A nonzero code calls
 * reqOnFailed; a body that fails to parse and a failed request both call reqOnException. Every
 * failure path then asks the reporter to send error reports and a follow-up event. The same
 * LogReporter, context and event name given at construction are passed back to it.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

import org.json.JSONObject;

class LogSendCallback implements FNHttpAfterRequestListener {
	final FNIHttpListener listener;
	final Context context;
	final String eventName;
	final LogReporter reporter;
	
	public LogSendCallback(LogReporter reporter, FNIHttpListener listener, Context context, String eventName){
		this.reporter = reporter;
		this.listener = listener;
		this.context = context;
		this.eventName = eventName;
	}
	
	@Override
	public FNHttpResponse afterRequest(FNHttpResponse res) {
		String errMsg;
		if(res.isSucc()){
			try {
				// The expected body is {"meta":{"code":0,...}}. A missing meta or code throws and
				// is treated as a parse error in the catch below.
				JSONObject json = new JSONObject(res.data);
				json = json.getJSONObject("meta");
				int code = json.getInt("code");
				if(code == 0){
					if(listener != null){
						listener.reqOnSuccess(res);
					}

					LogUtil.i("Send log succ");
				}else{
					// If meta has no msg, getString throws, so this case ends in reqOnException
					// instead of reqOnFailed. An exception thrown from reqOnSuccess takes the same
					// catch path.
					errMsg = json.getString("msg");
					if(TextUtils.isEmpty(errMsg)){
						errMsg = res.data;
					}

					LogUtil.i("Send log fail: "+errMsg);
					if(listener != null){
						listener.reqOnFailed(res, errMsg);
					}

					this.reporter.sendErrorLogs(context, res, errMsg);
					
					this.reporter.logHttpResult(context, this.eventName, res);
				}
			} catch (Throwable e) {
				errMsg = "parse json err: "+e.getMessage();
				LogUtil.e("Process data error: "+e.getMessage());
				if(listener != null){
					listener.reqOnException(res, e.getMessage());
				}

				this.reporter.sendErrorLogs(context, res, errMsg);
				
				this.reporter.logHttpResult(context, this.eventName, res);
			}
		}else{
			// An empty transport message is replaced by "network error" so the listener and error
			// report always get some text.
			if(TextUtils.isEmpty(res.msg)){
				errMsg = "network error";
			}else{
				errMsg = res.msg;
			}

			LogUtil.e("Send log fail2: "+errMsg);
			if(listener != null){
				listener.reqOnException(res, errMsg);
			}

			this.reporter.sendErrorLogs(context, res, errMsg);
			
			this.reporter.logHttpResult(context, this.eventName, res);
		}
		
		// Always returns null, not the response it received.
		return null;
	}

}
