// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_logout = "func_logout";
    public static final String FUNC_switchUser = "func_switchUser";
    public static final String FUNC_showPlatformExitDialog = "func_showPlatformExitDialog";
}
