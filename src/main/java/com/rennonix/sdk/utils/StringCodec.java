/*
 * Converts text to and from single-line Base64 over UTF-8, turning null into "" both ways.
 */
package com.rennonix.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of the UTF-8 text. decode(encode(s)) == s; decode never returns null ("" for text that
 * is not Base64).
 */
public class StringCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String value) {
        return value == null ? "" : Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        try {
            return value == null ? "" : new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
