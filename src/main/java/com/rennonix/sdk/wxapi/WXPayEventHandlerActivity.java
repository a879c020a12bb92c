/*
 * Activity that lives only for the return from WeChat: on each arrival it tells PayManager and
 * finishes at once.
 */
package com.rennonix.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.sdk.pay.PayManager;

/**
 * Base of the app's wxapi.WXPayEntryActivity, which WeChat opens when it returns from a payment.
 * It hands the return to the pay flow, which then asks the server for the order's result, and
 * closes.
 */
public class WXPayEventHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleReturn();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so getIntent() returns the newest return intent when the
        // activity is reused.
        setIntent(intent);
        handleReturn();
    }

    private void handleReturn() {
        PayManager.notifyReturnFromPayApp();
        finish();
    }
}
