/*
 * Persists channel data in one SharedPreferences file, named by SdkConstants.channelPrefsFile and
 * opened in private mode (0). saveChannel is the entry point: it stores every valid raw channel,
 * but it writes the main channel ID only while none is stored, so getChannelId keeps returning the
 * first channel seen. The readers treat blank text or "null" as absent and return "". Writes use
 * apply(), which updates the in-memory values at once and writes them to disk in the background.
 */
package com.rennonix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ChannelStorage {

    public static String getChannelId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SdkConstants.channelPrefsFile, 0);
        String channelId = sharedPreferences.getString(SdkConstants.channelIdKey, "");
        // Blank text or the literal "null" in any letter case counts as unset; for example "  "
        // and "NULL" both yield "".
        if (channelId.trim().length() > 0 && !channelId.equalsIgnoreCase("null")) {
            return channelId;
        }
        return "";
    }

    public static void saveAppModifyTime(Context context, long time) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, 0).edit().putLong(SdkConstants.appModifyTimeKey, time).apply();
    }

    /**
     * 保存渠道
     *
     * @param context
     * @param channelIdRaw 渠道
     */
    public static void saveChannel(Context context, String channelIdRaw) {
        if (context == null) return;

        if (!TextUtils.isEmpty(channelIdRaw) && !"null".equalsIgnoreCase(channelIdRaw)) {
            saveRawChannelId(context, channelIdRaw);
            //尚未保存渠道ID时才保存
            if (TextUtils.isEmpty(getChannelId(context))) {
                saveChannelId(context, channelIdRaw);
            }
        }
    }

    public static long getAppModifyTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SdkConstants.channelPrefsFile, 0);
        // A result of -1 means no modify time has been saved yet.
        return sharedPreferences.getLong(SdkConstants.appModifyTimeKey, -1);
    }

    public static void saveChannelId(Context context, String channelId) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, 0).edit().putString(SdkConstants.channelIdKey, channelId).apply();
    }

    public static String getChannelInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SdkConstants.channelPrefsFile, 0);
        String channelInfo = sharedPreferences.getString(SdkConstants.channelInfoKey, "");
        if (channelInfo.trim().length() > 0 && !channelInfo.equalsIgnoreCase("null")) {
            return channelInfo;
        }
        return "";
    }

    public static void saveChannelInfo(Context context, String channelInfo) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, 0).edit().putString(SdkConstants.channelInfoKey, channelInfo).apply();
    }

    private static void saveRawChannelId(Context context, String channelId) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, 0).edit().putString(SdkConstants.channelIdRawKey, channelId).apply();
    }
}
