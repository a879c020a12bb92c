// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

public class EnvConfig {
    /** The stand-in host has no environment config, so every key reads as empty. */
    public static String getConfig(String key) {
        return "";
    }
}
