/*
 * Static helpers shared by the views the SDK builds in code. init stores the application context
 * and screen size. After that, dp converts units, loadDrawable reads PNGs from assets, and the
 * selector helpers wrap them in StateListDrawable or ColorStateList. addTitleBar combines these
 * into the common header with its close button. All state is static, so every caller sees the
 * values of the last init.
 */
package com.rennonix.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * Screen size, dp conversion, asset images and state selectors shared by every view of the SDK.
 */
public class UiUtils {
    /** Screen size in px, read by init from the context's current configuration. */
    public static int screenWidth;
    public static int screenHeight;
    /** Application context the asset images are read with; null until init. */
    private static Context context;

    /** Keeps the context for asset loading and reads the screen size, which follows the orientation. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Read only here; after a rotation the values change only if init runs again.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** Landscape: the screen is wider than high. */
    public static boolean isWideScreen() {
        return screenWidth > screenHeight;
    }

    /** dp to px, rounded. Before init the system density is used, so static initialisers can call it. */
    public static int dp(float dp) {
        // Example: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.0, cast to 23. The +0.5 makes the
        // truncating cast round half up.
        return (int) (dp * (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density + 0.5F);
    }

    /** A PNG from the app's assets by file name, drawn at its pixel size; null if it cannot be read. */
    public static Drawable loadDrawable(String name) {
        // Before init, context is null; the NullPointerException is caught below, so the method
        // returns null.
        try (InputStream in = context.getAssets().open(name)) {
            // decodeStream gives null for data that is not an image; the method then returns a
            // BitmapDrawable without a bitmap rather than null.
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows other while the view has state, else normal. A null image is left out. */
    private static Drawable stateList(Drawable normal, Drawable other, int state) {
        StateListDrawable d = new StateListDrawable();
        // The specific state goes first because StateListDrawable takes the first matching entry.
        // The empty set matches every state, so placed first it would hide other.
        d.addState(new int[] { state }, other);
        d.addState(new int[0], normal);
        return d;
    }

    /** Asset normal, and asset stateName while state (e.g. android.R.attr.state_checked) is set. */
    public static Drawable stateImage(String normal, String stateName, int state) {
        return stateList(loadDrawable(normal), loadDrawable(stateName), state);
    }

    /** Pressed selector from two asset images. */
    public static Drawable selector(String normal, String pressed) {
        return stateImage(normal, pressed, android.R.attr.state_pressed);
    }

    /** Pressed selector from two drawables. */
    public static Drawable stateDrawable(Drawable normal, Drawable pressed) {
        return stateList(normal, pressed, android.R.attr.state_pressed);
    }

    /** Text colours: pressed, disabled, and normal for every other state. */
    public static ColorStateList stateColors(int normal, int pressed, int disabled) {
        // The order works the same way: pressed wins over disabled, and the empty set at the end
        // catches all other states. -state_enabled matches a view that is not enabled.
        return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { -android.R.attr.state_enabled }, {} },
                new int[] { pressed, disabled, normal });
    }

    /**
     * Disabled reuses normal, so only pressing changes the colour.
     */
    public static ColorStateList colorStateList(int normal, int pressed) { return stateColors(normal, pressed, normal); }

    /** heightDp high, as wide as the drawable's aspect ratio gives; square when there is no drawable size. */
    public static LinearLayout.LayoutParams sizedParams(Drawable d, float heightDp) {
        int h = dp(heightDp);
        // Example: a 120×40 px image at 30 dp and density 2 gives h = 60 and w = 60 * 120 / 40 =
        // 180. Multiplying before dividing keeps the integer math from truncating the ratio.
        int w = d == null || d.getIntrinsicHeight() <= 0 ? h : h * d.getIntrinsicWidth() / d.getIntrinsicHeight();
        return new LinearLayout.LayoutParams(w, h);
    }

    /** Adds to root a 44dp bar with title centred and a close button on the right; returns the button. */
    public static ImageButton addTitleBar(LinearLayout root, View title, View.OnClickListener onClose) {
        RelativeLayout titleBar = new RelativeLayout(root.getContext());
        // -1 is MATCH_PARENT, so the bar spans the root's width.
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, dp(44.0F)));
        // -2 is WRAP_CONTENT for both sides of the title.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        ImageButton closeButton = new ImageButton(root.getContext());
        closeButton.setImageDrawable(selector("btn_close.png", "btn_close_pressed.png"));
        // With no background, only the selector image shows and there is no default button frame.
        closeButton.setBackgroundDrawable(null);
        closeButton.setOnClickListener(onClose);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp(44.0F), dp(44.0F));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added after the title, so it draws on top if a long title reaches the right edge.
        titleBar.addView(closeButton, closeParams);
        return closeButton;
    }
}
