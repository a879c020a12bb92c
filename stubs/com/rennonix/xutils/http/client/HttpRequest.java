/*
 * STAND-IN for the xutils HTTP library the SDK links against (HttpRequest).
 */
package com.rennonix.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST here; xUtils also lists PUT, DELETE, HEAD and other methods.
     */
    public enum HttpMethod { GET, POST }
}
