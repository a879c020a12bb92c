// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

/** A parameter bag kept as JSON. */
public class FNParam {
    private final JSONObject json = new JSONObject();

    public JSONObject toJson() {
        return json;
    }
}
