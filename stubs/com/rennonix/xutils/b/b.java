/*
 * STAND-IN for the xutils HTTP library the SDK links against (role: HttpException). Only the
 * members the SDK uses.
 */
package com.rennonix.xutils.b;

public class b extends Exception {

    public b(Throwable cause) {
        super(cause);
    }

    public b(int httpStatus, String msg) {
        super(httpStatus + " " + msg);
    }
}
