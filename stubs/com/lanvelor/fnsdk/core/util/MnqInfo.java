// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.util;

import java.util.HashMap;
import java.util.Map;

/** Emulator facts for the logs; the stand-in probes nothing, so both maps stay empty. */
public class MnqInfo {
    private static final MnqInfo instance = new MnqInfo();
    private final Map<String, String> param = new HashMap<String, String>();
    private final Map<String, String> param2 = new HashMap<String, String>();

    public static MnqInfo getInstance() {
        return instance;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public Map<String, String> getParam2() {
        return param2;
    }
}
