/*
 * Writes debug lines to Logcat; "" + msg turns a null message into the text null.
 */
package com.rennonix.sdk.utils;

import android.util.Log;

import com.rennonix.sdk.SdkConstants;

/**
 * Debug log. log(msg) uses the SDK tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void log(String msg) {
        log(SdkConstants.sdkTag, msg);
    }

}
