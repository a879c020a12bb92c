/*
 * Static settings for this platform: the FN ids that the adapter constructor copies into FNConfig,
 * the XSDK client id and key used at init, and the two login-UI flags.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigRennoNix2 {

    /* 游戏标识 */
    public static String fn_gameId = "YOUR_FN_GAME_ID";

    /* 平台标识 */
    public static String fn_platformId = "1214";

    /* 第三方平台标识，可为空 */
    public static String fn_platformTag = "rennonix1";



    // 游戏在亿游后台的游戏标识

    public static String clientId = "YOUR_CLIENT_ID";
    // 游戏在亿游后台的游戏密钥

    public static String clientKey = "YOUR_CLIENT_KEY";

    public static boolean isShowTempLogin = false;//是否显示临时账号按钮

    public static boolean isShowQuickLogin = true;//是否展示快速登录注册

    public static String VERSION = "1.0.3.5";

}
