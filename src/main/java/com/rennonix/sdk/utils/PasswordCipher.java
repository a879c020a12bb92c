package com.rennonix.sdk.utils;

/**
 * The password and account-name cipher: CryptoUtil's encrypt/decrypt with these keys. The stand-in
 * server uses the same keys.
 */
public class PasswordCipher extends CryptoUtil {
    /** Login, register and change-password values. */
    public static final String KEY_PRIMARY = "rnx-pwd-primary";
    /** The repeated new password of a password change. */
    public static final String KEY_SECONDARY = "rnx-pwd-secondary";
    /** The user name on the gift page link. */
    public static final String DEFAULT_KEY = "rnx-gift-user";
    /** The password in the one-key register reply. */
    public static final String key = "rnx-quick-reg";
}
