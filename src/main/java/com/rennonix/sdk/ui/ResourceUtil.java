/*
 * Resolves resource names to ids through Resources.getIdentifier against the app's own package.
 * init must run first, because every lookup dereferences the stored context.
 */
package com.rennonix.sdk.ui;

import android.content.Context;

/**
 * Looks up the app's resources by name (layout, id, string, dimen) in the app's own package.
 * A name that does not exist gives 0.
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so the static field holds no Activity.
        context = ctx.getApplicationContext();
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) { return getId(name, "layout"); }

    public static int getViewId(String name) { return getId(name, "id"); }

    public static int getStringId(String name) { return getId(name, "string"); }

    public static int getDimenId(String name) { return getId(name, "dimen"); }
}
