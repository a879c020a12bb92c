/*
 * Builds the query parameters of an error report that describes a failed log request.
 * LogReporter.sendErrorLog creates one filler per report and registers it as the request's
 * before-request listener. beforeRequest then puts the failed URL (rewritten by
 * LogReporter.rewriteErrorUrl), a timestamp, the HTTP result, device and game identifiers and the
 * Wi-Fi proxy into one JSON string, which is sent as the data parameter. Any exception is printed
 * and swallowed, so beforeRequest never throws to its caller.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import org.json.JSONObject;

class ErrorReportFiller implements FNHttpBeforeRequestListener{
	final LogReporter reporter;
	final Context context;
	final String url;
	final String errorReason;
	final String returnCode;
	final String returnMsg;
	
	public ErrorReportFiller(LogReporter reporter, String url, String errorReason, String returnCode, String returnMsg, Context context){
		this.reporter = reporter;
		this.url = url;
		this.errorReason = errorReason;
		this.returnCode = returnCode;
		this.returnMsg = returnMsg;
		this.context = context;
	}
	
	@Override
	public void beforeRequest(FNHttpRequest req) {
		JSONObject json = null; 
		try {
			json = new JSONObject();
			// Converting the server time to a string and parsing it back lets one path handle both
			// a parse failure and a value of zero or less. Either case falls back to device time
			// in seconds, for example 1700000000123 ms becomes "1700000000".
			String serverTimeStr = ""+SsjjFNLogManager.getInstance().getServerTime();
			try {
				long serverTime = Long.parseLong(serverTimeStr);
				if(serverTime <= 0){
					LogUtil.i("Get server time fail, use system time");
					serverTimeStr = (System.currentTimeMillis()/1000)+"";
				}
			} catch (Throwable e) {
				LogUtil.i("Get server time fail, use system time");
				serverTimeStr = (System.currentTimeMillis()/1000)+"";
			}
			// Only URLs whose data parameter holds an icval field are changed. Any other URL is
			// reported as given.
			String rewriteUrl = reporter.rewriteErrorUrl(url);
			json.put("url", rewriteUrl)
			.put("requestTime", serverTimeStr)
			.put("errorReason", errorReason)
			.put("httpCode", returnCode)
			.put("returnMsg", returnMsg)
			.put("did", ChannelEnv.deviceId)
			.put("", ChannelEnv.fnpid)
			.put("gameid", ChannelEnv.fngid);
			
			// The proxy result is read at index 0 as the host and index 1 as the port. A shorter
			// array throws, the catch below takes over, and the projectid and data parameters are
			// never added.
			String[] proxy = ApkUtil.getWifiProxy(context);
			json.put("proxyHost", proxy[0]);
			json.put("proxyPort", proxy[1]);

			String postData = json.toString();
			String projectid = ChannelEnv.projectId;
			// A projectid that is empty or equals "0" in any case is sent as an empty string.
			if (TextUtils.isEmpty(projectid) || projectid.equalsIgnoreCase("0")) {
				LogUtil.i("User default projectId");
				projectid = "";
			}
			req.addParam("projectid", projectid)
			.addParam("", "5000")
			.addParam("data", postData)
			;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
