/*
 * Mutable holder passed to XSDK.init, which reads clientId, clientKey and channel.
 */
package com.rennonix.sdk;

public class InitInfo {

    public String clientId;
    public String clientKey;
    public String channel;
    public String oaid;

}
