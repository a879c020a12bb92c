package com.rennonix.sdk.login.account;

/**
 * Colours shared by the login pages; accentColor is the login UI's orange.
 */
class LoginStyle {
    static int accentColor = 0xffff7800;
}
