package com.rennonix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.sdk.pay.PayActivity;
import com.rennonix.sdk.pay.channel.OrderPageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen of the SDK run inside ProxyActivity. The key given to launch or prepareIntent picks the
 * screen; the host creates it with the (Activity) constructor and forwards its lifecycle.
 */
public abstract class BaseActivity {
    static final String EXTRA_KEY = "sdk_activity_key";
    private static final Map<String, Class<? extends BaseActivity>> screens = new HashMap<String, Class<? extends BaseActivity>>();

    static {
        screens.put("openPayActivity", PayActivity.class);
        screens.put("", OrderPageActivity.class);
    }

    private final Activity activity;

    public BaseActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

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
        intent.setClass(activity, ProxyActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        return intent;
    }

    public static void launch(Activity activity, Intent intent, String key) {
        activity.startActivity(prepareIntent(activity, intent, key));
    }

    /**
     * @return the screen for the key, or null for an unknown key
     */
    static BaseActivity create(Activity host, String key) {
        Class<? extends BaseActivity> screen = screens.get(key);
        if (screen == null) {
            return null;
        }
        try {
            return screen.getConstructor(Activity.class).newInstance(host);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
