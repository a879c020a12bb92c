// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

public class EnvConfigRes {
    /** The pop type the compliance request asks for. */
    public static String heGuiPopType = "1";
}
