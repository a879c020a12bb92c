package com.rennonix.sdk.utils;

import android.util.Log;

import com.rennonix.sdk.SdkConstants;

/**
 * Debug log. log(msg) and its other names use the SDK tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void log(String msg) {
        log(SdkConstants.sdkTag, msg);
    }

    public static void d(String tag, String msg) { log(tag, msg); }

    public static void d(String msg) { log(msg); }

    public static void logMessage(String msg) { log(msg); }

    public static void print(String msg) { log(msg); }
}
