/*
 * Holds public, non-final static settings for the plugin tagged toutiao_stat, so any code in the
 * process can read them or overwrite them at run time. Values are fixed at class load and carry no
 * logic of their own.
 */
package com.lanvelor.fnsdk.tool.toutiao_stat;

/**
 * 插件配置说明
 *
 */

public class FNToolConfig {
    public static String fn_pluginId = "84";                          // 插件ID
    public static String fn_pluginTag = "toutiao_stat";               // 插件标识

    public static String PLUGIN_VERSION = "5.3.0-Humsdk1.0.0-msa1.0.13-20210715"; // 插件版本
    public static String gameTag = "elnerex"; 						    // 游戏标识
    public static int aid = 346675;
    public static boolean useCreateRoleReplaceRegister = false;	     // 创角时用于调用注册方法
    public static boolean isTest = false;	     // 是否是测试模式
    public static String testHost = "10.1.102.23:10304"; // 测试地址
    public static String YD_VALUE_EVENT_NAME = "tthc"; // 事件类型
    /**
     * Built once when the class loads, giving "aid:346675"; assigning aid later leaves this string
     * unchanged, so the two must be updated together.
     */
    public static String statExtConfig = "aid:"+aid;
    public static boolean isLogRegAuto = true; 			   // 是否自动记录注册
    public static boolean isLogLoginAuto = false;           // 是否自动记录登录
    public static boolean isNewLoginReg = true; 		   // 区分新老用户
    public static String logPayWay = "2";               // 记录付费的方式
    public static boolean isRegOnlyOnce = false;    // 角色粒度的注册是否只记录一次
    public static boolean isLogPayJustFirstDay = false; // 仅首日付费才记录

    public static boolean isLogPayJustOenCount = false;

    public static String upRegByLevel = "";// 角色等级达到该值才会记录注册
    public static String upLevelChangeYD = "";

    /**
     * Percentage and amount thresholds such as this one and upPayByPrice are kept as strings, so
     * readers must parse them into numbers themselves.
     */
    public static String openPluginRate = "100"; // 插件开启比例

    public static String upPayByPrice = "0"; // 付费金额达到该值才会记录
    public static int initDomain = 0;   // 域名选择
    public static int upPayByHours = 0;

    public static boolean isReOpenActivePlugin = false;
    public static String upPayByRate = ""; // 按比例上报

    public static String customParams = ""; // 自定义参数

}
