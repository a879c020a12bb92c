package com.rennonix.sdk.pay.service;

/**
 * Answer of PaymentService.queryOrder.
 */
public interface PayCallback {
    /**
     * The order is not (yet) paid; code says why (see PaymentService).
     */
    void onResult(int code, String message);

    /**
     * The order is paid: the query is over and the pay screen can close.
     */
    void onCancel(String message);
}
