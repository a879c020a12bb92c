/*
 * STAND-IN for the xutils HTTP library the SDK links against (HttpException). Only the
 * members the SDK uses.
 */
package com.rennonix.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    /**
     * The status goes only into the message here; xUtils keeps it for getExceptionCode.
     */
    public HttpException(int httpStatus, String msg) {
        super(httpStatus + " " + msg);
    }
}
