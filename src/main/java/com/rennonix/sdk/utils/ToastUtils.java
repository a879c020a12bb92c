/*
 * Thin wrappers over Toast and AlertDialog.Builder. Every toast overload ends in show(context,
 * msg, duration), which builds and shows a new toast on each call.
 */
package com.rennonix.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). showWarning and showError are a
 * short toast too.
 */
public class ToastUtils {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, String msg) { show(context, msg); }

    public static void showError(Context context, String msg) { show(context, msg); }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        // A plain builder with the default theme; callers add the title and buttons and show it.
        return new AlertDialog.Builder(context);
    }
}
