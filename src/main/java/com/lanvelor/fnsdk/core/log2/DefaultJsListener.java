package com.lanvelor.fnsdk.core.log2;

/**
 * The JsBridge listener used when none is set; the bridge's listener interface has no calls.
 */
class DefaultJsListener implements JsBridge.JsListener {
}
