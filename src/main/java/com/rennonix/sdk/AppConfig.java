/*
 * Process-wide static settings; both flags are false and both strings null until something sets
 * them.
 */
package com.rennonix.sdk;

/**
 * Settings shared by the SDK; XSDK.init copies clientId and clientKey here. With encryptPassword
 * on, passwords are sent through PasswordCipher; silentLogin hides the login and welcome toasts.
 */
public class AppConfig {

    public static String clientId;
    public static String clientKey;
    public static boolean encryptPassword;
    public static boolean silentLogin;

}
