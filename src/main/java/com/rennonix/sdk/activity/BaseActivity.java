/*
 * A plain object, not an Android Activity, that runs one SDK screen inside ProxyActivity. Callers
 * use launch or prepareIntent with a key; ProxyActivity then calls create with that key and passes
 * on lifecycle calls and back presses. Adding a screen means adding its key to create, or
 * ProxyActivity finishes at once.
 */
package com.rennonix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.sdk.pay.PayActivity;
import com.rennonix.sdk.pay.channel.OrderPageActivity;

/**
 * A screen of the SDK run inside ProxyActivity. The key given to launch or prepareIntent picks the
 * screen; the host creates it with the (Activity) constructor and forwards its lifecycle.
 */
public abstract class BaseActivity {
    /**
     * Name of the intent extra that carries the screen key from launch to ProxyActivity.
     */
    static final String EXTRA_KEY = "sdk_activity_key";
    /**
     * The ProxyActivity that runs this screen; subclasses reach it through getActivity.
     */
    private final Activity activity;

    public BaseActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The lifecycle methods do nothing by default, so a screen overrides only those it needs.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * @return true if the back press was handled; false lets the host finish.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Points the intent at the host activity, with the key of the screen to show.
     */
    public static Intent prepareIntent(Activity activity, Intent intent, String key) {
        // setClass replaces any component already set on the intent, while other extras and flags
        // stay as the caller set them.
        intent.setClass(activity, ProxyActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        return intent;
    }

    public static void launch(Activity activity, Intent intent, String key) {
        // Started from an Activity, so no new-task flag is needed.
        activity.startActivity(prepareIntent(activity, intent, key));
    }

    /**
     * @return the screen for the key, or null for an unknown key
     */
    static BaseActivity create(Activity host, String key) {
        if ("openPayActivity".equals(key)) {
            return new PayActivity(host);
        }
        // The empty key selects the order page; a missing extra arrives as null, matches neither
        // key, and gives null.
        if ("".equals(key)) {
            return new OrderPageActivity(host);
        }
        return null;
    }
}
