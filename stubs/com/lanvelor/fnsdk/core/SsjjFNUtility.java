// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.NetUtils;

public class SsjjFNUtility {
    /** Hands back what it is given: the stand-in decodes nothing. */
    public static String dd(String s) {
        return s;
    }

    /** Hands back what it is given: the stand-in encodes nothing. */
    public static String de(String s) {
        return s;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            return ApkUtil.encryptionMD5((s == null ? "" : s).getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    /** baseUrl with the params appended as a URL-encoded query. */
    public static String toUrl(String baseUrl, NetUtils.UrlParams params) {
        return params.appendTo(baseUrl, true);
    }
}
