/*
 * STAND-IN for the xutils HTTP library the SDK links against (role: HttpCache). The stand-in
 * caches nothing (the SDK turns caching off anyway), so these settings have no effect.
 */
package com.rennonix.xutils.c;

import com.rennonix.xutils.c.b.c_2;

public class a_2 {

    /** Default expiry of cached responses. */
    public static void a(long defaultExpiryMs) {
    }

    /** Turns caching on or off for one method. */
    public static void a(c_2.a method, boolean enabled) {
    }
}
