/*
 * Supplies strings by running an input through StringCodec.decode twice. AliPay uses getValue as
 * the name of the class it loads by reflection. getValue and getCachedString keep their results in
 * static fields, while the lettered getters decode again on every call.
 */
package com.rennonix.sdk.pay.channel;

import android.text.TextUtils;

public class PayStrings {
    private static String cachedString = null;

    private static String cachedValue = null;

    public static String getValue() {
        // The cache counts as empty when it is null or an empty string, so an empty decode result
        // is recomputed on every call.
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = decode("");
        }
        return cachedValue;
    }

    private static String decode(String encoded) {
        return com.rennonix.sdk.utils.StringCodec.decode(com.rennonix.sdk.utils.StringCodec.decode(encoded));
    }

    public static String getCachedString() {
        if (TextUtils.isEmpty(cachedString)) {
            cachedString = decode("");
        }
        return cachedString;
    }

    public static String getStringC() {
        return decode("");
    }

    public static String getStringD() {
        return decode("");
    }

    public static String getStringE() {
        return decode("");
    }

    public static String getStringF() {
        return decode("");
    }

    public static String getStringG() {
        return decode("");
    }

    public static String getStringH() {
        return decode("");
    }

    public static String getStringI() {
        return decode("");
    }

    public static String getStringJ() {
        return decode("");
    }

    public static String getStringK() {
        return decode("");
    }

    public static String getStringL() {
        return decode("");
    }

    public static String getStringM() {
        return decode("");
    }
}
