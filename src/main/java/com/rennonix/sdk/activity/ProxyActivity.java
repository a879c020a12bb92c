/*
 * Shows one SDK screen per Activity instance: onCreate picks the screen from the intent's key, and
 * every later callback is passed to that screen. An unknown key finishes the Activity straight
 * away.
 */
package com.rennonix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.sdk.pay.PayManager;

/**
 * The one Activity declared for the SDK's screens. It creates the BaseActivity named by the
 * intent's key and forwards its lifecycle and back presses.
 */
public class ProxyActivity extends Activity {
    private BaseActivity screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and create then returns null.
        screen = BaseActivity.create(this, getIntent().getStringExtra(BaseActivity.EXTRA_KEY));
        if (screen == null) {
            finish();
            // Returns early so a null screen is never used; the later callbacks still run during
            // the finish, which is why each one checks for null.
            return;
        }
        screen.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screen != null) {
            screen.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screen != null) {
            screen.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screen != null) {
            screen.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // With no screen, or one that does not handle the press, the default back action finishes
        // the Activity.
        if (screen == null || !screen.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The order page is started for a result from the pay screen, so its result comes back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PayManager, whatever its request code.
        PayManager.handleActivityResult(requestCode, resultCode, data);
    }
}
