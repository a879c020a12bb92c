/*
 * Builds a GradientDrawable with rounded corners, fill and border, converting dp to pixels with
 * the system display density.
 */
package com.rennonix.sdk.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /** A rounded rectangle; radius and stroke width in dp, colours as ARGB. */
    public static Drawable roundRect(int radiusDp, int fillColor, int strokeWidthDp, int strokeColor) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radiusDp * density);
        drawable.setColor(fillColor);
        // The stroke width is cut to whole pixels: 1dp at density 2.75 gives 2px.
        drawable.setStroke((int) (strokeWidthDp * density), strokeColor);
        return drawable;
    }
}
