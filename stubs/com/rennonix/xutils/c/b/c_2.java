/*
 * STAND-IN for the xutils HTTP library the SDK links against (role: HttpRequest; a = HttpMethod).
 */
package com.rennonix.xutils.c.b;

public class c_2 {
    public enum a { GET, POST }
}
