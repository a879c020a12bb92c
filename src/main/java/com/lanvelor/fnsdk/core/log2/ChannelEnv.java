/*
 * Package-private static fields, shared by the log2 classes and kept for the life of the process.
 * A second init overwrites what the first one set, and nothing here is synchronised.
 */
package com.lanvelor.fnsdk.core.log2;

/**
 * The channel and device values every FN log carries. LogReportManager.init fills what it can find;
 * the rest stay null and are left out of the logs.
 */
class ChannelEnv {
	static String loginType;
	static String deviceInfoByJs;
	static String fnpid;
	static String rid;
	/**
	 * Set by init to the same value as androidId.
	 */
	static String deviceId;
	static String oaid;
	static String imei;
	static String androidId;
	static String channelTypeId;
	static String pkg;
	static String fngid;
	static String os;
	static String osVer;
	static String appVer;
	static String sdkVer;
	/**
	 * Width and height in pixels joined by "*", for example "1080*2340".
	 */
	static String screen;
	static String operatorName;
	static String networkName;
	static String deviceName;
	static String cid;
	static String oid;
	static String aid;
	static String fnd;
	static String fnchannel;
	static String projectId;
}
