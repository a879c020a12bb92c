// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.commonweb.policy;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/** The host's policy pages; the stand-in host has none. */
public class FNPolicyManager {
    private static final FNPolicyManager instance = new FNPolicyManager();

    public static FNPolicyManager getInstance() {
        return instance;
    }

    /** No policy page to hand the compliance config to. */
    public void setUerPrivacyEntry(UerPrivacyEntry entry) {
    }
}
