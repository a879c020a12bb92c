/*
 * Completes and signs the JSON body of every log request. LogReporter.postLogListened creates one
 * filler per log with the caller's JSONObject and registers it as the before-request listener.
 * beforeRequest writes a timestamp, device, app, channel and session fields into that object in
 * place. It then merges fields from SsjjFNLogManager, emulator info, the reporter's common
 * parameters and its one-shot parameters, which are consumed. Finally it serializes the body and
 * signs it as md5(signSalt + serverTime + data), and the same serverTime string is sent beside it.
 */
package com.lanvelor.fnsdk.core.log2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EnvConfig;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.fnd.FNDManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;
import com.lanvelor.fnsdk.core.update.FNSmartUpdateMgr;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.Ut;

import org.json.JSONObject;

class LogParamsFiller implements FNHttpBeforeRequestListener {
	final Context context;
	final JSONObject params;
	final String eventName;
	final LogReporter reporter;
	
	public LogParamsFiller(LogReporter reporter, Context context, JSONObject params, String eventName){
		this.reporter = reporter;
		this.context = context;
		this.params = params;
		this.eventName = eventName;
	}
	
	@Override
	public void beforeRequest(FNHttpRequest req) {
		// This runs on every log request, before the raw and source apk md5 values are read
		// further down.
		FNSmartUpdateMgr.getInstance().initAPkMd5(reporter.context);
		String serverTime;
		// rectime stays "TIMELACK" unless a positive server time is obtained. The server can
		// therefore tell a server-clocked log apart from one where serverTime fell back to device
		// time.
		String timeLack = "TIMELACK";
		try {
			// The cast requires the context to be an Activity. Otherwise the ClassCastException is
			// swallowed by the empty catch, and the device info keeps its current value.
			if(TextUtils.isEmpty(ChannelEnv.deviceInfoByJs) || "unknown".equalsIgnoreCase(ChannelEnv.deviceInfoByJs)){
				JsBridge.setUnknownDeviceInfo((Activity)context);
			}
		} catch (Throwable e1) {
		}
		try {
			serverTime = ""+SsjjFNLogManager.getInstance().getServerTime();
			try {
				long serverTimeLong = Long.parseLong(serverTime);
				if(serverTimeLong <= 0){
					LogUtil.i("Get server time fail, use system time");
					serverTime = ""+(System.currentTimeMillis()/1000);
				}else{
					timeLack = serverTime;
				}
			} catch (Throwable e) {
				LogUtil.i("Get server time fail, use system time");
				serverTime = ""+(System.currentTimeMillis()/1000);
			}

			String fnpid = ChannelEnv.fnpid;
			// JSONObject.put replaces any earlier value under the same key. The order of these
			// puts and of the merges below therefore decides which value is finally sent.
			this.params.put("rectime", timeLack)
			.put("", ChannelEnv.rid)
			.put("did", ChannelEnv.deviceId)
			.put("rawlog2", ChannelEnv.oaid)
			.put("rawlog3", ChannelEnv.imei)
			.put("rawlog12", ChannelEnv.androidId)
			.put("rawlog5", ChannelEnv.channelTypeId)
			.put("rawlog13", ChannelEnv.pkg)
			.put("adtype", "0")
			.put("regtype", "0")
			
			.put("", fnpid)
			.put("gameid", ChannelEnv.fngid)
			.put("", ChannelEnv.os)
			.put("osver", ChannelEnv.osVer)
			.put("appver", ChannelEnv.appVer)
			.put("sdkver", ChannelEnv.sdkVer)
			.put("screen", ChannelEnv.screen)
			.put("", ChannelEnv.operatorName)
			.put("", ChannelEnv.networkName)
			.put("dev", ChannelEnv.deviceName)
			.put("devtype", "android")
			.put("","0")
			.put("osid", "2")
			.put("", "android")
			
			.put("", ChannelEnv.cid)
			.put("", ChannelEnv.oid)
			.put("", ChannelEnv.aid)
			
			.put("", FNDManager.getInstance().getFnId2())
			.put("", ""+FNDManager.getInstance().getFnDs())
			.put("rawlog14", ChannelEnv.fnd)
			
			.put("rawlog10", Ut.getLanguageTypeAndCountry(reporter.context))
			.put("fnchannel", ChannelEnv.fnchannel)
			.put("usersession", ChannelEnv.deviceInfoByJs)
			.put("", FNInfo.getRawApkMd5(context))
			.put("", FNInfo.getSrcApkMd5(context))
			.put("", SsjjFNLogManager.getInstance().getSMZT())
			.put("", EnvConfig.getConfig(""))
			.put("", CommonSecUtil.encode(SsjjFNLogManager.getInstance().getRoleId() , CommonSecUtil.ss2));

			// The merge order is manager fields, then the two emulator maps (non-empty pairs
			// only), then common parameters, then one-shot parameters. A later source overwrites
			// keys set by an earlier one.
			SsjjFNLogManager.getInstance().fillJson(this.params);
			SsjjFNLogManager.getInstance().fillSS(this.params);
			SsjjFNLogManager.getInstance().fillYDExtJson(this.params);
			this.reporter.putParams(this.params, MnqInfo.getInstance().getParam());
			this.reporter.putParams(this.params, MnqInfo.getInstance().getParam2());
			this.reporter.putCommonParams(this.params);
			// putOneShotParams clears its map after copying, so those values appear in this
			// request only.
			this.reporter.putOneShotParams(this.params);
			
			String postData = this.params.toString();
			// The signature covers the exact serialized body and the same serverTime string that
			// is added as a parameter below. Changing either after this line would make the two
			// disagree.
			String sign = SsjjFNUtility.md5(reporter.signSalt+serverTime+postData);
			String projectid = ChannelEnv.projectId;
			if (TextUtils.isEmpty(projectid) || projectid.equalsIgnoreCase("0")) {
				LogUtil.i("User default projectId");
				projectid = "";
			}
			req.addParam("projectid", projectid)
			.addParam("", eventName)
			.addParam("", serverTime)
			.addParam("sign", sign)
			.addParam("data", postData)
			;
		} catch (Throwable e) {
			// When something fails partway, req gets none of the parameters below, and the error
			// is only printed.
			e.printStackTrace();
		}
	}

}
