// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.fnd;

/** The host's device-id service; the stand-in has none, so the id is empty and the state 0. */
public class FNDManager {
    private static final FNDManager instance = new FNDManager();

    public static FNDManager getInstance() {
        return instance;
    }

    public String getFnId2() {
        return "";
    }

    public int getFnDs() {
        return 0;
    }
}
