/*
 * Fills the static ChannelEnv fields once, then keeps one LogReporter that every later call goes
 * through. Every log method checks the reporter for null first, so calls made before init are lost
 * without an error. init reads SsjjFNLogManager's game and platform ids, so those must be set
 * before it runs; a second init replaces the reporter and sends another init log.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;

/**
 * The public door to the FN logs: init fills ChannelEnv, creates the LogReporter and sends the init
 * log; the log manager's calls are handed to the reporter. Before init they are dropped.
 */
public class LogReportManager {
	/**
	 * Null until init; this null is what each log method checks.
	 */
	private static LogReporter reporter;

	public static void init(Context context) {
		// Copied at init time; ids set on SsjjFNLogManager after this are not picked up.
		ChannelEnv.fngid = SsjjFNLogManager.fnGameId;
		ChannelEnv.fnpid = SsjjFNLogManager.fnPlatId;
		ChannelEnv.pkg = ApkUtil.getPkgName(context);
		ChannelEnv.os = "android";
		ChannelEnv.osVer = ApkUtil.getOsVersion();
		ChannelEnv.appVer = ApkUtil.getAppVersion(context);
		ChannelEnv.deviceName = ApkUtil.getPhoneBrandAndModel();
		ChannelEnv.oaid = FNInfo.getValue("oaid");
		ChannelEnv.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// There is no separate device id; the Android id serves as both.
		ChannelEnv.deviceId = ChannelEnv.androidId;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080 by 2340 pixel display gives "1080*2340".
		ChannelEnv.screen = dm.widthPixels + "*" + dm.heightPixels;
		// The reporter is created after ChannelEnv is filled, so the init log it sends already
		// carries these values.
		reporter = new LogReporter(context);
		reporter.sendInitLog();
	}

	public static void logLoginFinish(String uid) {
		if (reporter != null) reporter.reportLogin(uid);
	}

	// The first value is the role level (LogReporter puts it under "rolelevel").
	public static void logSelectServer(String level, String uid, String serverName, String serverId) {
		if (reporter != null) reporter.logSelectServer(level, uid, serverName, serverId);
	}

	public static void logCreateRole(String roleName, String uid, String serverId) {
		if (reporter != null) reporter.logCreateRole(roleName, uid, serverId);
	}

	public static void logRoleLevel(String level, String uid, String serverId) {
		if (reporter != null) reporter.logLevelUp(level, uid, serverId);
	}

	/**
	 * The pay amount goes on as the string given, with no parsing.
	 */
	public static void logPay(String payNum) {
		if (reporter != null) reporter.logPay(payNum);
	}

	public static void logAccount(String uid, String username) {
		if (reporter != null) reporter.logAccount(uid, username);
	}
}
