/*
 * Keeps static state for a JavaScript collector call, and setUnknownDeviceInfo records "unknown"
 * in ChannelEnv as the script-supplied device info.
 */
package com.lanvelor.fnsdk.core.log2;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

class JsBridge {
    private static final String emptyText = SsjjFNUtility.dd("");
    /**
     * Produces the URL "javascript:collector()", which calls a page function named collector.
     */
    private static final String collectorScript = String.format("javascript:%s()", "collector");
    private static String deviceInfo = "";
    private static JsListener listener = null;
    private static JsListener defaultListener = new DefaultJsListener();

    /**
     * The activity argument is not used.
     */
    static void setUnknownDeviceInfo(Activity activity) {
        ChannelEnv.deviceInfoByJs = "unknown";
    }

    interface JsListener {
    }
}
