/*
 * STAND-IN for the xutils HTTP library the SDK links against (ResponseInfo): result is the
 * response body as a String.
 */
package com.rennonix.xutils.http;

public class ResponseInfo<T> {
    /**
     * Only the body here; xUtils ResponseInfo also carries the status code and headers.
     */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
