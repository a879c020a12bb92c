/*
 * Sends the log2 reports. Each public log method reads role, server and user values from
 * SsjjFNLogManager, builds a fresh JSONObject and passes it to postLogListened. That method issues
 * a GET to the log URL, with LogParamsFiller to fill and sign the body and LogSendCallback to
 * check the reply. When a log fails, LogSendCallback calls back sendErrorLogs, which sends two
 * error reports through ErrorReportFiller, and logHttpResult, which may log a follow-up event. The
 * stored uid and the commonParams and oneShotParams maps are shared across calls; the maps are
 * guarded by this object's monitor.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.util.NetUtils;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class LogReporter {
	Context context;

	/**
	 * Set only by reportLogin. Before a login it is null, and JSONObject.put with a null value
	 * removes the key, so those logs carry no uid field.
	 */
	private String uid;

	/**
	 * Entries here are merged into every later log body, and putting the same key again replaces
	 * the old value.
	 */
	private Map<String, String> commonParams = new HashMap<String, String>();
	/**
	 * Entries here are merged into the next log body only, then cleared.
	 */
	private Map<String, String> oneShotParams = new HashMap<String, String>();
	
	public LogReporter(Context context){
		this.context = context;
	}
	
	/**
	 * A null role id, role name or server becomes "", and an empty username becomes "0". The empty
	 * catch keeps any failure from reaching the caller.
	 */
	public void logPay(String payNum){
		String roleId = SsjjFNLogManager.getInstance().getRoleId();
		if (roleId == null) {
			roleId = "";
		}
		String roleName = SsjjFNLogManager.getInstance().getRoleName();
		if (roleName == null) {
			roleName = "";
		}
		String server = SsjjFNLogManager.getInstance().getServerId();
		if (server == null) {
			server = "";
		}
		String username = SsjjFNLogManager.getInstance().getUsername();
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("username", username);
			json.put("server", server);
			json.put("roleid", roleId);
			json.put("rolename", roleName);
			json.put("paynum", payNum);
			postLog(context, "", json);
		} catch (Throwable e) {
		}
	}
	
	/**
	 * The caller's params object is changed in place before it is forwarded.
	 */
	public void logEvent(String eventId, SsjjFNParams params) {
		params.put("", "");
		sendEventParams(eventId, params);
	}
	
	public void logRoleEvent(String event, String value) {
		JSONObject json = new JSONObject();

		String roleId = SsjjFNLogManager.getInstance().getRoleId();
		if (roleId == null) {
			roleId = "";
		}
		
		String roleName = SsjjFNLogManager.getInstance().getRoleName();
		if (roleName == null) {
			roleName = "";
		}
		
		String server = SsjjFNLogManager.getInstance().getServerId();
		if (server == null) {
			server = "";
		}
		
		String username = SsjjFNLogManager.getInstance().getUsername();
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}
		
		try {
			json.put("uid", uid);
			json.put("username", username);
			json.put("logintype", ChannelEnv.loginType);
			json.put("utype", "0");
			
			json.put("server", server);
			json.put("roleid", roleId);
			json.put("rolename", roleName);
			
			json.put("event", event);
			json.put("event_value", value);
			postLog(context, "", json);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Unlike logPay, the uid and server come from the arguments, not from the stored uid or the
	 * manager.
	 */
	public void logCreateRole(String roleName, String uid, String serverId) {
		String roleId = SsjjFNLogManager.getInstance().getRoleId();
		if (roleId == null) {
			roleId = "";
		}
		
		String username = SsjjFNLogManager.getInstance().getUsername();
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("username", username);
			json.put("logintype", ChannelEnv.loginType);
			json.put("utype", "0");
			
			json.put("server", serverId);
			json.put("roleid", roleId);
			json.put("rolename", roleName);
			postLog(context, "", json);
		} catch (Throwable t) {
		}
	}
	
	public void logLevelUp(String level, String uid, String serverId) {
		String roleId = SsjjFNLogManager.getInstance().getRoleId();
		if (roleId == null) {
			roleId = "";
		}
		
		String roleName = SsjjFNLogManager.getInstance().getRoleName();
		if (roleName == null) {
			roleName = "";
		}
		
		String username = SsjjFNLogManager.getInstance().getUsername();
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("username", username);
			json.put("server", serverId);
			json.put("roleid", roleId);
			json.put("rolename", roleName);
			json.put("level", level);
			postLog(context, "", json);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * The level is sent under rolelevel, and the server name goes under its own key beside the
	 * server id.
	 */
	public void logSelectServer(String level, String uid, String serverName, String serverId) {
		try {
			String username = SsjjFNLogManager.getInstance().getUsername();
			if (TextUtils.isEmpty(username)) {
				username = "0";
			}
			
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("username", username);
			json.put("logintype", ChannelEnv.loginType);
			json.put("utype", "0");
			
			json.put("server", serverId);
			json.put("rolelevel", level);
			json.put("", serverName);
			postLog(context, "", json);
		} catch (Throwable t) {
		}
	}
	
	public void logAccount(String uid, String username) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("username", username);
			json.put("logintype", ChannelEnv.loginType);
			json.put("utype", "0");
			postLog(context, "", json);
		} catch (Throwable t) {
		}
	}
	
	public void logUnused(String param1, String param2, String param3, String param4, String gold) {
	}

	/**
	 * This shares the monitor with putCommonParams, so a write cannot interleave with copying the
	 * map into a request body.
	 */
	public synchronized void putCommonParam(String key, String value) {
		if(this.commonParams != null){
			this.commonParams.put(key, value);
		}
	}

	public synchronized void putOneShotParam(String key, String value) {
		if(this.oneShotParams != null){
			this.oneShotParams.put(key, value);
		}
	}
	
	public void onExtra(String eventName, String eventValue, String extra) {
	}
	
	public void onReset() {
	}
	
	/**
	 * The body starts empty, so every field comes from LogParamsFiller.
	 */
	public void sendInitLog(){
		postLog(context, "", new JSONObject());
	}
	
	public void reportLogin(String uid){
		// The uid is stored before the body is built, so every later log from this reporter
		// carries it.
		this.uid = uid;

		String username = SsjjFNLogManager.getInstance().getUsername();
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("username", username);
			json.put("logintype", ChannelEnv.loginType);
			json.put("utype", "0");
			postLog(context, "", json);
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Reports a failed log request to both error endpoints.
	 */
	void sendErrorLogs(final Context context, FNHttpResponse response, String errorReason){
		final String returnMsg;
		final String httpCode;
		final String url = response.getRequest().getFullUrl(true);
		httpCode = ""+response.httpCode;
		returnMsg = TextUtils.isEmpty(response.data)?"":response.data;
		
		// The last argument reaches ErrorLogCallback as isYD: true for the YD endpoint, false for
		// the FN one. A null response body is reported as "".
		this.sendErrorLog(context, SsjjFNLang.LOG_URL_YD_ERROR, url, errorReason, httpCode, returnMsg, true);
		this.sendErrorLog(context, SsjjFNLang.LOG_URL_FN_ERROR, url, errorReason, httpCode, returnMsg, false);
	}
	
	void logHttpResult(final Context context, final String eventName, final FNHttpResponse response){
		// Only a non-empty stage leads to a follow-up event. When no branch sets one, the method
		// returns without logging.
		String stage = "";
		if("".equals(eventName)){
			stage = "";
		}else if("".equals(eventName)){
			stage = "";
		}else if("".equals(eventName)){
			stage = "";
		}else if("".equals(eventName)){
			stage = "";
		}else if("".equals(eventName)){
			stage = "";
		}
		if(TextUtils.isEmpty(stage)){
			return;
		}
		
		final String returnMsg;
		final String httpCode;
		httpCode = ""+response.httpCode;
		returnMsg = TextUtils.isEmpty(response.data)?"":response.data;
		
		final SsjjFNParams params = new SsjjFNParams();
		// For example, code 500 with body "err" gives
		// "httpCode:500|data:err|uid:42|roleId:7|serverId:3|roleName:Bob" before it is passed
		// through SsjjFNUtility.de.
		final String value = "httpCode:" + httpCode + "|data:" + returnMsg + "|" + this.buildRoleInfo();
		params.put("event", "");
		params.put("eventname", stage);
		params.put("eventvalue", SsjjFNUtility.de(value));
		logEvent("", params);
	}

	/**
	 * The uid is read from SsjjFNLogManager, not from this reporter's stored uid. Any empty part
	 * is written as "".
	 */
	private String buildRoleInfo() {
		String roleName = SsjjFNLogManager.getInstance().getRoleName();
		String roleId = SsjjFNLogManager.getInstance().getRoleId();
		String zoneId = SsjjFNLogManager.getInstance().getServerId();
		String uid = SsjjFNLogManager.getInstance().getUid();
		if(TextUtils.isEmpty(roleId))
			roleId = "";
		if(TextUtils.isEmpty(roleName))
			roleName = "";
		if(TextUtils.isEmpty(zoneId))
			zoneId = "";
		if(TextUtils.isEmpty(uid))
			uid = "";
		String info = "uid:" + uid + "|roleId:" +roleId+ "|serverId:" + zoneId + "|roleName:" + roleName;
		return info;
	}

	/**
	 * Each call builds a separate GET request to errorLogUrl, so sendErrorLogs produces two
	 * independent requests.
	 */
	final void sendErrorLog(final Context context, String errorLogUrl, String failedUrl, String errorReason, String returnCode, String returnMsg, boolean isYD) {
		FNHttp.create()
		.url(errorLogUrl)
        .method("GET")
        .beforeRequestAsync(new ErrorReportFiller(this, failedUrl, errorReason, returnCode, returnMsg, context))
		.afterRequestAsync(new ErrorLogCallback(this, isYD, context))
		.exec(context);
	}

	/**
	 * The listener is null here, and LogSendCallback checks for null before each listener call.
	 */
	private void postLog(final Context context, String eventName, JSONObject json){
		postLogListened(context, eventName, json, null);
	}
	private void postLogListened(final Context context, String eventName, JSONObject json, FNIHttpListener listener){
		FNHttp.create()
		.url(SsjjFNLang.LOG_YD_URL)
        .method("GET")
        .beforeRequestAsync(new LogParamsFiller(this, context, json, eventName))
		.afterRequestAsync(new LogSendCallback(this, listener, context, eventName))
		.exec(context);
	}

	/**
	 * The extra keys are written into the caller's object. If a put fails, the error is printed
	 * and the log is still posted.
	 */
	void postInitLog(JSONObject json, FNIHttpListener listener) {
		if(json != null){
			try {
				json.put("smval", "");
				json.put("", "");
				json.put("", "");
				json.put("", "");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		postLogListened(context, "", json, listener);
	}

	/**
	 * Only entries whose key and value are both non-empty are copied. An exception stops copying
	 * the rest, and it is printed, not thrown.
	 */
	final void putParams(JSONObject ext, Map<String, String> mnqInfo) {
		try {
			if(mnqInfo != null){
				if(mnqInfo.size() > 0){
					Set<Map.Entry<String, String>> entrySet = mnqInfo.entrySet();
					for(Map.Entry<String, String> entry : entrySet){
						String key = entry.getKey();
						String value = entry.getValue();
						if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
							ext.put(key, value);
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is copied in its own try, so one failing put does not stop the others.
	 */
	final synchronized void putCommonParams(JSONObject ext) {
		if(ext != null && commonParams != null){
			for(String key : commonParams.keySet()){
				try {
					ext.put(key, commonParams.get(key));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Parameters added here are sent with the next log only.
	final synchronized void putOneShotParams(JSONObject ext) {
		// The map is cleared when the body is built, not when the request succeeds. One-shot
		// values are therefore gone even if this log later fails.
		if(ext != null && oneShotParams != null){
			for(String key : oneShotParams.keySet()){
				try {
					ext.put(key, oneShotParams.get(key));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			oneShotParams.clear();
		}
	}

	/**
	 * Computed once when the class loads and prepended to the signed string in LogParamsFiller.
	 */
	final static String signSalt = SsjjFNUtility.dd("");

	/**
	 * Every caller parameter is copied except empty keys and "event" in any case, with null values
	 * sent as "". The fixed fields put afterwards overwrite any caller parameter with the same
	 * name, so a caller's "uid" is replaced by the stored uid.
	 */
	public void sendEventParams(String eventId, SsjjFNParams params) {
		String roleId = SsjjFNLogManager.getInstance().getRoleId();
		if (roleId == null) {
			roleId = "";
		}

		String roleName = SsjjFNLogManager.getInstance().getRoleName();
		if (roleName == null) {
			roleName = "";
		}

		String server = SsjjFNLogManager.getInstance().getServerId();
		if (server == null) {
			server = "";
		}

		String username = SsjjFNLogManager.getInstance().getUsername();
		if (TextUtils.isEmpty(username)) {
			username = "0";
		}
		
		String eventName = params.get("");
		if (TextUtils.isEmpty(eventName)) {
			eventName = "";
		}

		JSONObject json = new JSONObject();
		try {
			for(String key : params.keys()){
				if(TextUtils.isEmpty(key) || "event".equalsIgnoreCase(key))
					continue;
				
				String value = params.get(key);
				if(value == null)
					value = "";
				json.put(key, value);
			}
			
			json.put("uid", uid);
			json.put("username", username);
			json.put("logintype", ChannelEnv.loginType);
			json.put("utype", "0");
			json.put("server", server);
			json.put("roleid", roleId);
			json.put("rolename", roleName);
			json.put("event", eventId);
			postLog(context, eventName, json); 
		} catch (Throwable e) {
		}
	}
	
	// Replaces the "icval" value inside the url's data parameter by its length.
	final String rewriteErrorUrl(String url) {
		try {
			// For example, data {"icval":"abcdef"} is rewritten as {"icval":"6"}. A null or empty
			// url becomes "". If data has no icval or fails to parse, the exception is caught and
			// the URL is returned unchanged.
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("icval")) {
					NetUtils.UrlEntity entity = NetUtils.parse(url);
					if (entity != null && entity.params != null && entity.params.size() > 0 && !TextUtils.isEmpty(entity.baseUrl)) {
						String data = entity.params.getValue("data");
						data = URLDecoder.decode(data);
						JSONObject json = new JSONObject(data);
						String icval = json.getString("icval");
						if (!TextUtils.isEmpty(icval)) {
							json.put("icval", icval.length() + "");
							entity.params.remove("data");
							entity.params.add("data", json.toString());
							url = SsjjFNUtility.toUrl(entity.baseUrl, entity.params);
						}
					}
				}
			} else {
				url = "";
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		LogUtil.i("ReqErrorUrl:" + url);
		return url; 
	}  
}
