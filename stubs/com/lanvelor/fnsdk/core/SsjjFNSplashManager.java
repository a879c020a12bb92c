// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSplashManager {
    /** The stand-in host has no splash art, so there is nothing to show. */
    public static void showSplash(Activity activity) {
    }
}
