/*
 * Declares no members, so all its behaviour is inherited from WXPayEventHandlerActivity.
 */
package com.lanvelor.fnsdk.test.rennonix2.wxapi;

import com.rennonix.sdk.wxapi.WXPayEventHandlerActivity;

public class WXPayEntryActivity extends WXPayEventHandlerActivity {
}
