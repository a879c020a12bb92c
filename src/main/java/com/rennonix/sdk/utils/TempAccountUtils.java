/*
 * \s removes spaces, tabs and line breaks anywhere in the text, so " ab c\n" becomes "abc".
 */
package com.rennonix.sdk.utils;

public class TempAccountUtils {

    /** The temp_account request value: the text without whitespace; null gives "". */
    public static String format(String value) {
        return value == null ? "" : value.replaceAll("\\s", "");
    }
}
