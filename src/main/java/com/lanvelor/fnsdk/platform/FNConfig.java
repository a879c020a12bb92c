/*
 * Static fields that stay null until the adapter's constructor runs; ExampleActivity copies the
 * game and platform ids into SsjjFNLogManager.
 */
package com.lanvelor.fnsdk.platform;

/**
 * The FN ids of the platform in use; the adapter's constructor copies them from FNConfigRennoNix2.
 */
public class FNConfig {
    public static String fn_gameId;
    public static String fn_platformId;
    public static String fn_platformTag;
}
