/*
 * STAND-IN for the xutils HTTP library the SDK links against (role: ResponseInfo). a is the
 * response body as a String.
 */
package com.rennonix.xutils.c;

public class f<T> {
    public T a;

    public f(T result) {
        this.a = result;
    }
}
