// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.lang;

/** The FN server addresses; public and not final, so tests point them at a local stand-in server. */
public class SsjjFNLang {
    public static String LOG_YD_URL = "http://fnlog.gamesdk.example/fnlog/yd";
    public static String LOG_URL_YD_ERROR = "http://fnlog.gamesdk.example/fnlog/yd_error";
    public static String LOG_URL_FN_ERROR = "http://fnlog.gamesdk.example/fnlog/fn_error";
    public static String PRIVACY_CONFIG_URL = "http://fnlog.gamesdk.example/fn/privacy/config";
}
