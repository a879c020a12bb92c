/*
 * Process-wide singleton with no fields of its own; the flag lives in private SharedPreferences,
 * so it survives restarts and is false on a fresh install.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;

/**
 * Keeps, across launches, whether the privacy tip was already shown (or is not to be shown).
 */
public class PermissionMgr {
    private static final PermissionMgr instance = new PermissionMgr();
    private static final String SP_NAME = "fnsdk_permission";
    private static final String KEY_HAS_SHOW = "hasShowPermissionDescribe";

    public static PermissionMgr getInstance() {
        return instance;
    }

    public boolean getHasShowPermissionDescribeDialog(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HAS_SHOW, false);
    }

    public void setHasShowPermissionDescribe(Context context, boolean hasShow) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read straight after already sees the new value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_HAS_SHOW, hasShow).apply();
    }
}
