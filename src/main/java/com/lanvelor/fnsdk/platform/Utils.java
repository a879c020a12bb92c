/*
 * Package helpers; registration data goes straight to LogReportManager, which drops it if init has
 * not run.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.log2.LogReportManager;

class Utils {
    /** Reports a new registration (the SDK's register listener) to the FN log. */
    static void postFnRegEvent(String suid, String username) {
        LogReportManager.logAccount(suid, username);
    }
}
