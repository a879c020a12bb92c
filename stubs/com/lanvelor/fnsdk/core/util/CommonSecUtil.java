// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.util;

import android.util.Base64;

public class CommonSecUtil {
    /** The key the host would use; the stand-in has none. */
    public static String ss2 = "";

    /** The stand-in only Base64-encodes the text (no key is applied). */
    public static String encode(String text, String key) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
