// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.commonweb.policy;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/** Keeps the last compliance config for the host's policy pages. */
public class FNPolicyManager {
    private static final FNPolicyManager instance = new FNPolicyManager();
    private UerPrivacyEntry uerPrivacyEntry;

    public static FNPolicyManager getInstance() {
        return instance;
    }

    public void setUerPrivacyEntry(UerPrivacyEntry entry) {
        uerPrivacyEntry = entry;
    }
}
