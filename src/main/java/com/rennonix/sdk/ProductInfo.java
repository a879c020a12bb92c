/*
 * Public fields with no checks: money is 0 and the strings are null until the caller fills them.
 */
package com.rennonix.sdk;

/**
 * Plain holder passed to XSDK.pay. money is the amount as an integer.
 */
public class ProductInfo {

    public int money;
    public String serverId;
    public String callbackInfo;
    public String productName;

}
