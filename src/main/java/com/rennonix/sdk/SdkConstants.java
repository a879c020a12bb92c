/*
 * Central table of SharedPreferences file and key names, manifest meta-data key names, server base
 * URLs and request paths. All fields except the private sdkAppName are public, static and
 * non-final, so callers can repoint a URL or path at run time before requests are built. Names
 * derived from sdkAppName or sdkTag are computed once, in textual order, when the class
 * initializes; for example devicePrefsFile becomes "sp_file_device_sdk_rennonix" and
 * packageChannelIdKey becomes "com.rennonix.channelId". Keep every key and file name byte for
 * byte, because each one names data already saved on devices, and renaming one makes the stored
 * values unreachable.
 */
package com.rennonix.sdk;

public class SdkConstants {
    /**
     * These keys and channelInfoKey are used inside channelPrefsFile by ChannelStorage;
     * channelIdKey holds the first valid channel stored, while channelIdRawKey is overwritten with
     * each valid channel passed to saveChannel.
     */
    public static String channelIdKey = "sp_key_channelid";
    public static String channelIdRawKey = "sp_key_channelid_raw";
    /**
     * Stored as a long; ChannelStorage.getAppModifyTime returns -1 when this key is missing.
     */
    public static String appModifyTimeKey = "sp_key_app_modify_time";
    public static String channelInfoKey = "sp_key_channel_inf";
    public static String deviceIdKey = "sp_key_deviceid";
    public static String uidKey = "sp_key_uid";
    public static String normal= "normal";
    public static String tempUseType= "temp";
    public static String useTypeKey= "sp_key_use_type";
    public static String popAnimation = "pop_animation";
    public static String activityPopAnimation = "ActivityPop_animation";

    //******************************************************************************************************************
    //
    //  * 获取红包首页数据 red/index/index
    //
    //******************************************************************************************************************
    public static String redIndexPath = "red/index/index";
    //******************************************************************************************************************
    //
    //  * 兑换红包 red/index/tx
    //
    //******************************************************************************************************************
    public static String redTxPath = "red/index/tx";
    //******************************************************************************************************************
    //
    //  * 领取红包 red/index/get_red
    //
    //******************************************************************************************************************
    public static String getRedPath = "red/index/get_red";
    //******************************************************************************************************************
    //
    //  * 参加活动 red/index/join_activity
    //
    //******************************************************************************************************************
    public static String joinActivityPath = "red/index/join_activity";
    //******************************************************************************************************************
    //
    //  * 升级 red/index/up_grade
    //
    //******************************************************************************************************************
    public static String upGradePath = "red/index/up_grade";
    //******************************************************************************************************************
    //
    //  * 充值记录 red/index/redrulePay
    //
    //******************************************************************************************************************
    public static String redRulePayPath = "red/index/redrulePay";
    //******************************************************************************************************************
    //
    //  * 获取活动数据
    //
    //******************************************************************************************************************
    public static String getActivityPath = "red/index/get_activity";

    /**
     * Every base URL here ends in a slash and every path below has no leading slash, so a base and
     * a path join by plain concatenation; for example a base plus loginPath ends in
     * ".../oauth2/login". apiBaseUrlLegacy holds the same text as this field.
     */
    public static String apiBaseUrl = "http://api.gamesdk.example/";//接口主地址
    public static String apiBaseUrlLegacy = "http://api.gamesdk.example/";
    /**
     * HTTPS form of the same host; its value is the one copied into defaultBaseUrl.
     */
    public static String apiBaseUrlSecure = "https://api.gamesdk.example/";//接口主地址 https
    public static String dcsBaseUrl = "http://dcs.gamesdk.example/";
    public static String openBaseUrl = "http://open.gamesdk.example/";
    public static String protocolUserPage="page/protocol/user";//用户协议地址
    /**
     * Like the paths around it, this is relative and must be appended to one of the base URLs
     * above before it is used.
     */
    public static String autoLoginPath="service/user/auto_login";//自动登录地址
    public static String loginPath="oauth2/login";//登录地址
    public static String redirectUri="";// redirect_uri of the login and password requests; the original value is absent
    public static String regPath="oauth2/reg";//注册地址
    public static String realNamePath="service/user/real_name";//实名认证
    public static String juvenilesPayPath="service/pay/juveniles_pay";//未成年支付
    public static String payTypePath="service/pay/type";//获取支付类型
    public static String payOrderPath="service/pay/order";//获取订单
    public static String payResultPath="service/pay/result";//获取支付是否成功
    public static String versionInfoPath="service/version/get_info";//版本信息
    public static String resetPasswordPath="service/user2/reset_password";
    public static String bindPhonePath="service/user/bind_phone";
    public static String changePasswordPath="service/user/change_password";//修改密码地址
    public static String errorReportPath="service/error";
    public static String changePwdByPhonePath="service/user/change_pwd_by_phone";//通过手机修改密码
    public static String noticeTypePath="service/sdk/notice_type";
    public static String noticeDetailsPath="service/sdk/notice_details";
    public static String noticePath="service/sdk/notice";
    public static String giftCodePath="service/sdk/gift_code";

    //******************************************************************************************************************
    //
    //  * SDK 名称
    //
    //******************************************************************************************************************
    private static String sdkAppName = "rennonix";
    /**
     * sdkAppName must stay above every field built from it. Derived names use the value seen when
     * the class loaded: sdkTag becomes "sdk_rennonix" and channelPrefsFile becomes
     * "sp_file_channel_sdk_rennonix".
     */
    public static String getSdkAppName() {
        // Nothing in this class reassigns sdkAppName, so this always returns "rennonix", which
        // matches every name derived from it.
        return sdkAppName;
    }
    /**
     * Copies apiBaseUrlSecure's value during class initialization, so it must stay below that
     * field to avoid copying null; reassigning apiBaseUrlSecure later does not change it.
     */
    public static String defaultBaseUrl = apiBaseUrlSecure;

    //******************************************************************************************************************
    //
    //  * SharedPreferences 关键字
    //
    //******************************************************************************************************************
    public static String sdkTag = "sdk_" + sdkAppName;
    //渠道信息
    public static String channelPrefsFile = "sp_file_channel_" + sdkTag;
    //设备信息
    public static String devicePrefsFile = "sp_file_device_" + sdkTag;
    //uid信息
    public static String uidPrefsFile = "sp_file_uid_" + sdkTag;
    //当前玩家信息
    public static String userPrefsFile = "sp_file_user_" + sdkTag;
    // 上次充值图标记录
    public static String lastPayIconPrefsFile = "sp_file_last_pay_icon_" + sdkTag;


    //充值缓存列表
    public static String czCacheListKey = "cz_cahce_list_" + sdkTag;

    //******************************************************************************************************************
    //  meta-data key
    //******************************************************************************************************************
    //渠道ID
    public static String packageChannelIdKey = "com." + sdkAppName + ".channelId";
    //包类型
    public static String packageTypeKey = "com." + sdkAppName + ".packageType";
    /**
     * Like the two keys above, built as "com." plus sdkAppName plus a suffix, here
     * "com.rennonix.packageHd".
     */
    public static String packageHdKey = "com." + sdkAppName + ".packageHd";
    //******************************************************************************************************************
    //  其他key
    //******************************************************************************************************************
    public static String channelPrefix = sdkAppName + "channel_";//渠道前缀
    /**
     * Evaluates to "rennonix_Today_LoginUserArr_01". channelPrefix above has no separator and gives
     * "rennonixchannel_".
     */
    public static String todayLoginUsersKey = sdkAppName + "_Today_LoginUserArr_01";//今日登录用户
    /**
     * Evaluates to "com.rennonix_redRoleLevelInfo", with an underscore rather than a dot after the
     * app name.
     */
    public static String redRoleLevelInfoKey = "com." + sdkAppName + "_redRoleLevelInfo";//红包角色等级信息
}
