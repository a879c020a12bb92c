/*
 * Maps the text of a failed request to a numbered user message by testing it against ordered
 * patterns, and gathers small network and request helpers. parseErrorCode and getErrorMessage
 * share the ERRORS table: a code returned by the first is the table row plus one in the second.
 */
package com.rennonix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request failure codes and messages, network state, and the request value helpers.
 */
public class ErrorUtils {
    /** Code i + 1: a pattern of the HTTP failure text and the message shown for it. */
    private static final String[][] ERRORS = {
            {"(?s).*(Timeout|timed out).*", "网络连接超时，请稍后重试！"},
            {"(?s).*(UnknownHost|resolve host).*", "无法连接服务器，请检查网络！"},
            {"(?s).*(ConnectException|refused|unreachable|SSL|reset).*", "网络连接失败，请检查网络！"},
            {"(?s)[3-5]\\d\\d .*", "服务器繁忙，请稍后重试！"},
    };

    /** A code above 0 for a known network or HTTP failure, else 0. */
    public static int parseErrorCode(String msg) {
        for (int i = 0; msg != null && i < ERRORS.length; i++) {
            // matches needs the whole text to fit, and the (?s) flag lets . cross line breaks. The
            // first matching row wins, so "503 read timed out" gives 1, not 4, while "503 Service
            // Unavailable" gives 4.
            if (msg.matches(ERRORS[i][0])) {
                return i + 1;
            }
        }
        return 0;
    }

    public static String getErrorMessage(Context context, int code) {
        // code must lie between 1 and the table's row count, as parseErrorCode returns it; 0 has
        // no row here.
        return ERRORS[code - 1][1];
    }

    public static void logError(Context context, String where, String msg, int code) {
        LogUtils.log("error", where + " [" + code + "] " + msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both a missing service and no active network count as offline.
        return info != null && info.isConnected();
    }

    /** URL-encodes (UTF-8) a request value; null becomes "". */
    public static String encodeValue(String value) {
        try {
            // URLEncoder writes spaces as + and escapes reserved characters, so "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" when it cannot be read. */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                // A value that JSONObject rejects stops the loop; the keys already put are still
                // returned.
                json.put(key, bundle.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
