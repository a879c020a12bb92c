// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.util;

import android.content.Context;

import java.util.Locale;

public class Ut {
    /** e.g. "zh_CN". */
    public static String getLanguageTypeAndCountry(Context context) {
        Locale l = Locale.getDefault();
        return l.getLanguage() + "_" + l.getCountry();
    }
}
