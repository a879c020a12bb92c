/*
 * STAND-IN for the xutils HTTP library the SDK links against (HttpCache). The stand-in
 * caches nothing (the SDK turns caching off anyway), so these settings have no effect.
 */
package com.rennonix.xutils.http;

import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

public class HttpCache {

    /**
     * Both setters do nothing here, while xUtils caches GET responses by default for this expiry.
     */
    public static void setDefaultExpiryTime(long defaultExpiryMs) {
    }

    /** Turns caching on or off for one method. */
    public static void setEnabled(HttpMethod method, boolean enabled) {
    }
}
