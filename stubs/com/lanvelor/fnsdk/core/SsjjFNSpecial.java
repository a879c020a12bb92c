// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Special calls; a "setCallback..." call registers its listener, which the host calls back when it has the answer. */
public class SsjjFNSpecial {
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    /** Registered listeners by func name. */
    public final Map<String, SsjjFNListener> listeners = new HashMap<String, SsjjFNListener>();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        listeners.put(func, listener);
        return true;
    }
}
