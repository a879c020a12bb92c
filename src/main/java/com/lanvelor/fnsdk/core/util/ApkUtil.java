/*
 * Static helpers that read facts about this app, other installed packages and the device from
 * PackageManager and Build, plus a file copy that trims the file's tail and an MD5 hex hash. Most
 * lookups catch any Throwable and return a default such as null, "", "0.0.0" or -1, so callers
 * must check for those values instead of expecting exceptions. Several helpers chain: getIcoName
 * uses getLauncherActivity and then getIconResId, getBooleanMetaData reads through
 * getMetaDataOrDefault, getSignMd5Str passes signature bytes to encryptionMD5, and hasInstallApp
 * falls back to the directory check in hasInstallAppInAndroid11.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApkUtil {
    /**
     * Returns the icon resource id that pkgName declares. If that package is not found, it falls
     * back to this app's own icon, and it returns 0 if that lookup fails as well.
     */
    private static int getIconResId(Context context, String pkgName) {
        try {
            return context.getPackageManager().getApplicationInfo(pkgName, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            try {
                return context.getApplicationInfo().icon;
            } catch (Throwable th) {
                th.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Returns the first activity in this package that handles MAIN with the LAUNCHER category.
     * Returns null for a null context, when nothing matches, or on any error.
     */
    private static ResolveInfo getLauncherActivity(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setPackage(context.getPackageName());
                intent.addCategory("android.intent.category.LAUNCHER");
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfoList.size() > 0) {
                    return resolveInfoList.get(0);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Converts the value with String.valueOf, so numbers and booleans come back as text. A key
     * that is present but holds null yields "null", not defaultValue. defaultValue is returned
     * only when there is no bundle, the key is missing, or the lookup throws.
     */
    private static String getMetaDataOrDefault(Context context, String name, String defaultValue) {
        String result;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (ai != null) {
                bundle = ai.metaData;
            }
            if (bundle == null || !bundle.containsKey(name)) {
                return defaultValue;
            }
            result = String.valueOf(bundle.get(name));
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
        return result;
    }

    /**
     * Copies inFile to outFile in 8 KB chunks, dropping the last ignoreSuffixLen bytes. Example:
     * inSize 100 and ignoreSuffixLen 10 with a single 100-byte read give offset 100, which is
     * above 88, so 100 - 10 - 2 = 88 bytes are copied and then two bytes follow, for 90 bytes in
     * all. With ignoreSuffixLen 0 the file is copied unchanged.
     */
    public static void copyFileIgnoreSuffixLen(File inFile, File outFile, int ignoreSuffixLen) throws IOException {
        long inSize = inFile.length();
        InputStream in = new FileInputStream(inFile);
        OutputStream out = new FileOutputStream(outFile);
        byte[] buffer = new byte[8192];
        long offset = 0;
        while (true) {
            int readed = in.read(buffer);
            if (readed != -1) {
                offset += readed;
                // A chunk is copied whole only while its end stays at or before inSize -
                // ignoreSuffixLen - 2, the last byte before the two that are replaced.
                if (ignoreSuffixLen == 0 || offset <= inSize - ignoreSuffixLen - 2) {
                    out.write(buffer, 0, readed);
                } else {
                    // Drop the ignored suffix and replace the last two kept bytes with zeros (a read
                    // that reaches them comes here, so they are never written before)
                    out.write(buffer, 0, readed - ((int) (offset - (inSize - ignoreSuffixLen))) - 2);
                    // Writes the first two bytes that DigitUtils.short2Byte returns for 0.
                    out.write(DigitUtils.short2Byte((short) 0), 0, 2);
                    // Returns as soon as the tail is written, so any input after this chunk is
                    // never read.
                    in.close();
                    out.close();
                    return;
                }
            } else {
                in.close();
                out.close();
                return;
            }
        }
    }

    /**
     * Returns the MD5 digest as two lowercase hex digits per byte, 32 characters in all. Returns
     * an empty string if MD5 is unavailable.
     */
    public static String encryptionMD5(byte[] digestBytes) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(digestBytes);
            byte[] byteDigest = digest.digest();
            for (int i = 0; i < byteDigest.length; i++) {
                // Masking with 255 maps a negative byte into the range 0-255. Values below 16
                // print as a single digit and get a leading 0, so 0x0a becomes "0a".
                if (Integer.toHexString(255 & byteDigest[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(255 & byteDigest[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(255 & byteDigest[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Returns the activities declared by this app, or null for a null context or any failure.
     */
    public static ActivityInfo[] getApkActivityInfoList(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the permission names this app requests in its manifest, or null for a null context
     * or any failure.
     */
    public static String[] getApkPermissionList(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Tries the launcher activity's label first and then the application label. The fixed fallback
     * text is returned only when neither lookup produced a string. An empty launcher label
     * followed by a failing second lookup returns "".
     */
    public static String getAppName(Context context) {
        String result = null;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setPackage(context.getPackageName());
            intent.addCategory("android.intent.category.LAUNCHER");
            // resolveActivity gives null when there is no launcher activity; the dereference then
            // throws and control moves on to the application label.
            result = context.getPackageManager().resolveActivity(intent, 0).activityInfo.loadLabel(pm).toString();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        if (result != null) {
            return result;
        }
        return "未获取";
    }

    /**
     * Uses the same two-step label lookup for another package, with all errors ignored. Returns ""
     * for a null context, an empty pkgName, or when both lookups fail.
     */
    public static String getAppNameByPkgName(Context context, String pkgName) {
        String result = "";
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setPackage(pkgName);
            intent.addCategory("android.intent.category.LAUNCHER");
            PackageManager pm = context.getPackageManager();
            try {
                result = pm.resolveActivity(intent, 0).activityInfo.loadLabel(pm).toString();
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } catch (Throwable th) {
            }
            try {
                result = pm.getPackageInfo(pkgName, 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Throwable th2) {
            }
        }
        return result;
    }

    /**
     * Returns the path of this app's installed APK, or null for a null context.
     */
    public static String getAppSourcePath(Context context) {
        if (context != null) {
            return context.getApplicationInfo().sourceDir;
        }
        return null;
    }

    public static String getAppVersion(Context context) {
        if (context == null)
            return "0.0.0";

        return getAppVersion(context, context.getPackageName());
    }

    /**
     * Returns "0.0.0" only when the lookup throws; a package without a versionName gives null. The
     * context must not be null, because getPackageManager runs outside the try.
     */
    public static String getAppVersion(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String result = "0.0.0";
        try {
            result = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).versionName;
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case. Any other value that is present
     * gives false rather than defaultValue; a meta-data integer 1, for example, becomes "1" and
     * then false.
     */
    public static boolean getBooleanMetaData(Context context, String name, boolean defaultValue) {
        try {
            String value = getMetaDataOrDefault(context, name, null);
            if (value != null) {
                return Boolean.valueOf(value).booleanValue();
            }
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * Runs the same query as getApkActivityInfoList but drops errors without printing them.
     */
    public static ActivityInfo[] getDeclareActivityList(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Returns the content providers this app declares, or null for a null context or any failure.
     */
    public static ProviderInfo[] getDeclareProvider(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Returns the resource entry name of the launcher icon. If the launcher activity has no icon
     * of its own (id 0 or less), it uses the application icon. If the id is still 0,
     * getResourceEntryName throws, the error is caught and the result stays "".
     */
    public static String getIcoName(Context context) {
        String result = "";
        if (context != null) {
            try {
                ResolveInfo rInfo = getLauncherActivity(context);
                if (rInfo != null) {
                    int resId = rInfo.activityInfo.icon;
                    if (resId <= 0) {
                        resId = getIconResId(context, context.getPackageName());
                    }
                    result = context.getResources().getResourceEntryName(resId);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        LogUtil.i("icon name: " + result);
        return result;
    }

    /**
     * Collects the names of packages that are neither system apps nor updated system apps. If an
     * error occurs partway through the loop, the names gathered so far are kept.
     */
    public static List<String> getInstallPkgNameListBySysApi(Context context) {
        if (context == null)
            return new ArrayList<>();

        List<String> pkgNameList = new ArrayList<>();
        try {
            List<PackageInfo> pkgInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            for (PackageInfo pkgInfo : pkgInfoList) {
                if (!isSystemApp(pkgInfo))
                    pkgNameList.add(pkgInfo.packageName);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return pkgNameList;
    }

    /**
     * Returns "" when the app has no meta-data bundle or the lookup fails. A missing key, or a
     * value that is not a String, gives null from getString.
     */
    public static String getMetaData(Context context, String key) {
        String metaData = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return "";
            }

            return applicationInfo.metaData.getString(key);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return metaData;
    }

    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Replaces a null release string with "".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneBrandAndModel() {
        return getPhoneBrand() + " " + Build.MODEL;
    }

    public static String getPhoneLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns "" for a null context.
     */
    public static String getPkgName(Context context) {
        if (context == null)
            return "";
        return context.getPackageName();
    }

    /**
     * Returns "" when resId cannot be resolved.
     */
    public static String getResourceNameById(Context context, int resId) {
        String result = "";
        try {
            result = context.getResources().getResourceEntryName(resId);
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Hashes only the first signature. Only NameNotFoundException is caught, so any other failure
     * reaches the caller.
     */
    public static String getSignMd5Str(Context context) {
        String result = "";
        try {
            return encryptionMD5(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Resolves the APK path through PackageManager instead of the context's own ApplicationInfo,
     * and returns null on failure.
     */
    public static String getSrcApkPath(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                return ai.sourceDir;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.targetSdkVersion;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns a two-element array {host, port}. On API 14 and later it reads the JVM
     * http.proxyHost and http.proxyPort properties; earlier versions use android.net.Proxy.
     */
    public static String[] getWifiProxy(Context context) {
        String proxyHost = "";
        String proxyPort = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Appending to "" turns a missing property into the text "null", which the checks
                // below map back to "".
                proxyHost = proxyHost + System.getProperty("http.proxyHost");
                proxyPort = proxyPort + System.getProperty("http.proxyPort");
            } else {
                proxyHost = proxyHost + Proxy.getHost(context);
                proxyPort = proxyPort + Proxy.getPort(context);
            }
        } catch (Throwable th) {
        }
        if (proxyHost.length() == 0 || proxyHost.equalsIgnoreCase("null")) {
            proxyHost = "";
        }
        if (proxyPort.length() == 0 || proxyPort.equalsIgnoreCase("null")) {
            proxyPort = "";
        }
        return new String[]{proxyHost, proxyPort};
    }

    /**
     * Returns true when the exact component pkgName/cls resolves. There is no catch, so a null
     * context throws.
     */
    public static boolean hasActivity(Context context, String pkgName, String cls) {
        Intent i = new Intent();
        i.setClassName(pkgName, cls);
        return context.getPackageManager().resolveActivity(i, 0) != null;
    }

    /**
     * getPackageInfo throws when the package is not installed or not visible to this app. In that
     * case the method falls back to the directory check.
     */
    public static boolean hasInstallApp(Context context, String pkgName) {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        try {
            if (manager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS) != null)
                result = true;
        } catch (Throwable th) {
            LogUtil.i("hasInstallApp -> " + th);
        }

        if (result)
            return true;

        return hasInstallAppInAndroid11(context, pkgName);
    }

    /**
     * Returns true at the first installed name. A null or empty array returns false.
     */
    public static boolean hasInstallApp(Context context, String[] pkgNameList) {
        if (pkgNameList == null)
            return false;

        for (int i = 0; i < pkgNameList.length; i++) {
            if (hasInstallApp(context, pkgNameList[i]))
                return true;
        }

        return false;
    }

    /**
     * Checks the directory two levels above this app's external files directory for a folder named
     * pkgName. If external storage is unavailable, getExternalFilesDir returns null; the resulting
     * exception is caught and the method returns false.
     */
    public static boolean hasInstallAppInAndroid11(Context context, String pkgName) {
        boolean result = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            File dir = context.getExternalFilesDir("").getParentFile().getParentFile();
            if (dir != null) {
                result = new File(dir, pkgName).exists();
            }
        } catch (Throwable th) {
        }

        return result;
    }

    /**
     * Counts both preinstalled system apps and updated system apps as system apps. A null pkgInfo
     * returns false.
     */
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        if (pkgInfo == null)
            return false;

        boolean isSysApp = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
        boolean isSysUpd = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        return isSysApp || isSysUpd;
    }

    /**
     * Logs an error and kills this app's own process.
     */
    public static void killAppProcess() {
        try {
            LogUtil.e("found error, exit");
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable th) {
        }
    }

    /**
     * Decodes the named asset into a Drawable and closes the stream afterwards. Returns null if
     * the asset is missing or cannot be decoded.
     */
    public static Drawable loadImageFromAssets(Context context, String name) {
        try (InputStream in = context.getResources().getAssets().open(name)) {
            return Drawable.createFromStream(in, null);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens url with the stock browser component when it resolves, and otherwise uses the default
     * VIEW handler.
     */
    public static void showBySystemBrower(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            if (hasActivity(context, "com.android.browser", "com.android.browser.BrowserActivity")) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }
            context.startActivity(intent);
        } catch (Throwable th) {
            // If the first start fails, it retries with a plain VIEW intent; a failure here is
            // only printed.
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
    }
}
