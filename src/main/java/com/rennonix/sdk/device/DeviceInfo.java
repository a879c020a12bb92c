/*
 * Collects device, app and distribution-channel data into one process-wide DeviceInfo object and
 * turns it into query parameters, a Bundle or a JSON string for server calls. getInstance builds
 * the object once, and the constructor reads screen size, app version, hardware identifiers, the
 * channel id and APK entry markers through initDeviceInfo. Later getInstance calls with a non-null
 * context re-read the MAC address and Android id once more than 6000 ms have passed since the last
 * refresh. The channel id comes from a fallback chain: manifest meta-data, a cached value, extra
 * JSON in the APK, entry names inside the APK, then the meta-data value again, and the chosen
 * value is persisted through ChannelStorage. A device id can also be saved to and loaded from
 * shared preferences and a file on external storage under a folder named by clientId.
 */
package com.rennonix.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rennonix.sdk.ChannelStorage;
import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.AppConfig;
import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.stats.EventLogger;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.utils.ApkUtils;
import com.rennonix.sdk.utils.CryptoUtil;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.FileUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 设备信息收集
 */
public class DeviceInfo  {

    /**
     * Static seed that fillRequestParams formats together with uniqueId and nonce into the encoded
     * signed parameter.
     */
    public static String signSeed = "0";

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static DeviceInfo instance;
    /**
     * 客户端code
     */
    public String clientId = "";
    /**
     * 密钥
     */
    public String appSecret = "";
    /**
     * 客户端版本
     */
    public String appVersion = "";
    /**
     * mac
     */
    public String macAddress = "";
    /**
     * 安卓id
     */
    public String androidId = "";
    /**
     * 设备大小，比如：480*830
     */
    public String screenSize = "";
    /**
     * 移动设备串号
     */
    public String deviceId = "";
    /**
     * 设备标识，和deviceId一样。
     */
    public String deviceIdentifier = "";
    /**
     * 包类型
     */
    public String packageType = "";

    /**
     * Set from context.getPackageName() in initDeviceInfo and sent as the "packageName" query
     * parameter.
     */
    public String packageName = "";
    /**
     * 渠道号
     */
    public String channelId = "";
    /**
     * The meta-data channel value with every "channel_" removed, set only in step 1 of
     * initChannelFromMeta; later steps that replace channelId leave it unchanged.
     */
    public String channelRaw = "";
    /**
     * 区服id
     */
    public String serverId = "0";
    /**
     * 分区地图Id
     */
    public String areaId = "0";
    /**
     * 操作系统
     */
    public String osName = "android";
    /**
     * 设备类型
     */
    public String deviceType = "android";
    /**
     * 推广代码
     */
    public String comeFrom = "0";
    /**
     * 登录页显示的方式
     */
    public String display = "mobile";
    /**
     * 为 token
     */
    public String responseType = "token";

    /**
     * Sent as "sdk_type"; nothing in this class changes it from "0".
     */
    public String sdkType = "0";

    /**
     * Replaced by CryptoUtil.getUniqueId() during initDeviceInfo and used as an input to the
     * signed parameter.
     */
    public String uniqueId = "0";

    public String nonce = "0";

    public String tag = "";
    /**
     * 安卓版本
     */
    public String osVersion = "";
    /**
     * 设备型号
     */
    public String  deviceModel = "";
    /**
     * APP名称
     */
    public String appLabel = "";
    /**
     * Pixel sizes are read once at construction and are not refreshed by refreshDeviceInfo, so
     * screenSize keeps its first value.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Static timestamp in milliseconds, written by initDeviceInfo and refreshDeviceInfo and
     * compared by getInstance to throttle refreshes.
     */
    private static long lastRefreshTime = 0;
    /**
     * Context given to the constructor; buildParamsJson reads the package name from it and falls
     * back to "" when it is null.
     */
    private Context appContext = null;

    /**
     * The three marker keys are filled by readApkMarkers and stay null when no matching entry
     * exists, until fillRequestParams permanently replaces a null with "0".
     */
    public String metaInfKeyB = null;
    public String metaInfKeyA = null;
    public String metaInfKeyC = null;
    /**
     * Parsed APK data is kept so ApkUtils.parseApk runs at most once for this instance.
     */
    private ApkUtils.ApkInfo apkInfo;

    /**
     * The constructor only runs initDeviceInfo; getInstance assigns clientId and appSecret
     * afterwards, so both are still "" while initDeviceInfo runs.
     */
    private DeviceInfo(Context context){

        initDeviceInfo(context);
    }

    public static int statusDefault = 0;
    public static int statusReady = 1;
    public static int statusBusy = 2;

    /**
     * The first call needs a non-null context, because the constructor reads resources and the
     * package manager from it. A null context returns the existing instance without a refresh.
     * Example: if the last refresh was at 10000 ms, a call at 15000 ms sees a gap of 5000 and
     * skips the refresh, while a call at 16001 ms sees 6001 and refreshes. Right after
     * construction the gap is near zero, so no second refresh happens.
     */
    public static DeviceInfo getInstance(Context context){
        if(instance == null){
            instance = new DeviceInfo(context);
            instance.clientId = AppConfig.clientId;
            instance.appSecret = AppConfig.clientKey;
        }
        if(context == null){
            return instance;
        }
        if(System.currentTimeMillis() - lastRefreshTime > 6000){
            // 超过6秒后刷新 mac 和安卓id
            instance.refreshDeviceInfo(context);
        }
        return instance;
    }
    /**
     * Returns the cached static versionName when it is set. Otherwise it reads the static field
     * VERSION by reflection and caches the result only when it is non-empty. Any reflection
     * failure is printed and "" is returned.
     */
    public static String getVersion(){
        if(!TextUtils.isEmpty(versionName)){
            return  versionName;
        }
        String versionName = "";
        try{
            final String version_string = "VERSION";
            Class<?> clazz = Class.forName("");
            Field versionField = clazz.getDeclaredField(version_string);
            versionName = (String)versionField.get(null);
            if(!TextUtils.isEmpty(versionName)) {
                DeviceInfo.versionName = versionName;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Cached after the first non-empty read, so later changes to the mount state are not seen by
     * loadDeviceId or saveDeviceId.
     */
    private static String storageState;
    public static String getStorageState(){
        if(TextUtils.isEmpty(storageState)){
            storageState = Environment.getExternalStorageState();
        }
        return storageState;

    }
    /**
     * Resolved once and reused for every device-id file path.
     */
    private static File externalStorageDir;
    public static File getExternalStorageDir(){
        if(externalStorageDir == null){
            externalStorageDir = Environment.getExternalStorageDirectory();
        }
        return externalStorageDir;

    }

    /**
     * Return array of the zip entry names which start with the given prefixes, with the prefix cut off
     * @param packageContext context
     * @param prefixArray array of prefixes
     * @return  array of String with one slot per prefix (null where nothing matched),
     *          or empty array if the prefix list is null or empty
     */
    private String[] readApkEntryNames(Context packageContext, List prefixArray) {
        // A null or empty prefix list returns a zero-length array without opening the APK.
        if (prefixArray == null || prefixArray.size() == 0) {
            return new String[0];
        }
        long logTimeStart = System.currentTimeMillis();
        // Output slots line up with prefixArray by index; a slot stays null when no entry matched
        // its prefix.
        String[] outValues = new String[prefixArray.size()];
        // sourceDir is the path of the installed APK, which is read as a zip archive.
        String srcPath = packageContext.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(srcPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String sf;
            String name;
            int i;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                name = zipEntry.getName();
                String jf = "";
                if (name.startsWith(jf)) {
                    for (i = 0; i < prefixArray.size(); i++) {
                        sf = jf + (String) prefixArray.get(i);
                        if (name.startsWith(sf)) {
                            outValues[i] = name;
                            // Slashes and backslashes are removed before the prefix length is cut
                            // from the front. A prefix that itself contains a slash would
                            // therefore cut too many characters.
                            outValues[i] = outValues[i].replace(jf, "");
                            outValues[i] = outValues[i].replace("/", "");
                            outValues[i] = outValues[i].replace("\\", "");
                            outValues[i] = outValues[i].substring(((String) prefixArray.get(i)).length());
                        }
                    }
                    // Scanning stops as soon as every slot is filled. Until then, a later matching
                    // entry overwrites an earlier one in the same slot.
                    boolean allFound = true;
                    for (String entryValue : outValues) {
                        if (entryValue == null) {
                            allFound = false;
                            break;
                        }
                    }
                    if (allFound) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed in finally so that success, failure and early break all
            // release it.
            if(zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outValues;
    }

    /**
     * Rejects null, blank, and "null" or "0" in any case. Only the length test uses trim(), so "
     * 0" passes because it does not equal "0".
     */
    private boolean isValidValue(String v){
        return v != null && v.trim().length() > 0 && !v.equalsIgnoreCase("null") && !v.equalsIgnoreCase("0");
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String appName = "";
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            appName = packageManager.getApplicationLabel(packInfo.applicationInfo).toString();
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * String.replace removes every occurrence of each marker, not only a leading one; for example,
     * "channel_123" becomes "123" before being persisted.
     */
    private void saveChannel(Context context, String channel){
        channelId = channel;
        channelId = channelId.replace("channel_", "");
        channelId = channelId.replace(SdkConstants.channelPrefix, "");
        ChannelStorage.saveChannelId(context, channelId);
    }

    /**
     * Channel resolution runs before readApkMarkers, and lastRefreshTime is stamped so that
     * getInstance does not refresh again right after construction. If the package lookup fails,
     * appVersion keeps its "" default.
     */
    private void initDeviceInfo(Context context){
        appContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        macAddress = ErrorUtils.getMacAddress(context);
        androidId = CryptoUtil.getAndroidId(context);
        // Built as width*height, e.g. 720 and 1280 give "720*1280".
        screenSize = screenWidth + "*" + screenHeight;

        // A null telephony id becomes "" so deviceId and deviceIdentifier are never null after
        // construction.
        String ddidtemp = getTelephonyDeviceId(context);
        if (ddidtemp == null) {
            ddidtemp = "";
        }
        deviceId = ddidtemp;
        deviceIdentifier = ddidtemp;
        initChannelFromMeta(context);
        readApkMarkers(context);
        deviceModel = Build.MODEL != null ? Build.MODEL : "";
        osVersion = Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : "";
        appLabel = getAppName(context);
        lastRefreshTime = System.currentTimeMillis();
        packageName = context.getPackageName();
        uniqueId = CryptoUtil.getUniqueId();
    }
    /**
     * Returns at the first source that yields a value accepted by isValidValue. If no source
     * succeeds, channelId keeps whatever step 1 set.
     */
    private void initChannelFromMeta(Context context) {

        // 1. 首先无条件的从meta中获取
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (ai.metaData != null) {
                // A missing package-type entry becomes "" rather than null.
                packageType = ai.metaData.getString(SdkConstants.packageTypeKey);
                packageType = packageType == null ? "" : packageType;

                Object channelFromMeta = ai.metaData.get(SdkConstants.packageChannelIdKey);
                // A missing channel entry becomes "0", which isValidValue rejects, so step 6 will
                // not persist it.
                channelId = channelFromMeta == null ? "0" : channelFromMeta.toString();
                if(channelId == null || channelId.trim().length() == 0) {
                    Log.i("sdk", "### 缺少配置！请在 AndroidManifest.xml的 application里配置渠道号： ");
                }
                channelId = channelId == null ? "" : channelId;
                channelRaw = channelId.replace("channel_","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2. 从自身的sp中的缓存中拿。
        String channelFromCache = ChannelStorage.getChannelId(context);
        // A valid cached id overrides the meta-data value from step 1 and skips every later step.
        if(isValidValue(channelFromCache)){
            LogUtils.log("Get cid from cache: " + channelFromCache);
            channelId = channelFromCache;
            return;
        }

        // Stays 0 when the lookup below fails; that 0 is then compared and stored by step 5.
        long appModifyTime = 0;
        try{
            // 3. 从 APK尾巴中读取
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String originPath = appInfo.sourceDir;

            File file  = new File("" + originPath);
            // The APK file's modification time is the signal used to detect a reinstalled or
            // updated package.
            appModifyTime = file.lastModified();

            if(apkInfo == null) { // 4. 本次从APK尾巴里算出来的。
                apkInfo = ApkUtils.parseApk(originPath);
            }
            // Each key of the extra JSON is checked, including "channel_id" in any case. The first
            // valid value found is cleaned, saved and returned. Malformed JSON is caught so
            // resolution falls through to step 5.
            if(apkInfo != null && !TextUtils.isEmpty(apkInfo.extraJson )) {
                try {
                    JSONObject json = new JSONObject(apkInfo.extraJson);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        LogUtils.log("Get cid from apk suffix key="+key);

                        if(!TextUtils.isEmpty(key) && (key.equalsIgnoreCase("") || key.equalsIgnoreCase("channel_id"))){
                            String cidFromApkSuffix = json.getString(key);
                            if(isValidValue(cidFromApkSuffix)) {
                                LogUtils.log("Get cid from apk suffix: " + cidFromApkSuffix);
                                saveChannel(context, cidFromApkSuffix);
                                return;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // 5. 从 meta-inf 中取。
        // 如果这个 apk安装包，不是重新下载的。直接拿缓存中的
        if (ChannelStorage.getAppModifyTime(context) != appModifyTime) {

            ChannelStorage.saveAppModifyTime(context, appModifyTime);
            List<String> prefixArray = new ArrayList<String>();
            prefixArray.add(SdkConstants.channelPrefix);
            // Only one prefix is passed, so the result has a single slot.
            String[] sourceFromPkg = readApkEntryNames(context, prefixArray);
            if (sourceFromPkg != null && sourceFromPkg.length > 0) {
                for (int i = 0; i < prefixArray.size(); i++) {
                    if(prefixArray.get(i).equalsIgnoreCase(SdkConstants.channelPrefix) && isValidValue(sourceFromPkg[i])) {
                        LogUtils.log("Get cid from meta-inf: " + sourceFromPkg[i]);
                        saveChannel(context, sourceFromPkg[i]);
                        // Stores the cleaned id separately, so the unchanged-APK branch can reuse
                        // it without rescanning.
                        ChannelStorage.saveChannelInfo(context, channelId);
                        return;
                    }
                }
            }
        } else {
            // Same APK as last time: the id found by an earlier scan is copied back into the
            // channel-id cache.
            String cacheChannelInfo = ChannelStorage.getChannelInfo(context);
            if (isValidValue(cacheChannelInfo)) {
                channelId = cacheChannelInfo;
                ChannelStorage.saveChannelId(context, channelId);
                return;
            }
        }

        // 6. 从 meta-data中拿
        if(isValidValue(channelId)) {
            LogUtils.log("Get cid from meta-data: " + channelId);
            saveChannel(context, channelId);
        }
    }

    /**
     * Static cache shared by every getVersion call.
     */
    private static String versionName;
    /**
     * Scans the installed APK's entry names to fill the three marker keys and stops once all three
     * are non-null. Fields are only assigned and never reset, so a failed scan leaves earlier
     * values in place.
     */
    private void readApkMarkers(Context context){
        String srcPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(srcPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                String jf = "";
                if (name.startsWith(jf)) {
                    if(name.startsWith("") || name.startsWith("") || name.startsWith("")){
                        if(name.startsWith("")){
                            metaInfKeyA = name.replace("", "");
                        }
                        if(name.startsWith("")){
                            metaInfKeyB = name.replace("", "");
                        }
                        if(name.startsWith("")){
                            metaInfKeyC = name.replace("", "");
                        }
                    }

                    if(metaInfKeyA != null && metaInfKeyB != null && metaInfKeyC != null){
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns null if the telephony service call throws, for example when the app lacks the needed
     * permission; callers map null to "".
     */
    public String getTelephonyDeviceId(Context context){
        String udid = null;
        TelephonyManager tm = null;
        try{
            tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            udid = tm.getDeviceId();
        }catch(Exception e){
            e.printStackTrace();
        }
        return udid;
    }

    /**
     * Also returns true for an empty string, because the loop does not run. For example, "000000"
     * gives true and "000100" gives false.
     */
    private boolean isAllZero(String deviceId) {
        int len = deviceId.length();
        for (int i = 0; i < len; i++) {
            if (deviceId.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the MAC address, Android id and timestamp are refreshed; device ids and screen data
     * keep their construction values.
     */
    public void refreshDeviceInfo(Context context){
        macAddress = ErrorUtils.getMacAddress(context);
        androidId = CryptoUtil.getAndroidId(context);
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Re-reads the telephony id and stores it in both device-id fields, with null or empty mapped
     * to "".
     */
    public void refreshDeviceId(Context context){
        String ddidtemp = getTelephonyDeviceId(context);
        if (TextUtils.isEmpty(ddidtemp)) {
            ddidtemp = "";
        }
        deviceId = ddidtemp;
        deviceIdentifier = ddidtemp;
    }

    /**
     * Shared preferences are checked first. If they are empty and external storage is mounted, the
     * id is read from <storage>/<sdkTag>/file/<clientId>/deviceId; otherwise "" is returned. A
     * value read from the file is not copied back into preferences, and the deviceId field is not
     * changed.
     */
    public String loadDeviceId(Context context) {
        String deviceId = null;
        SharedPreferences sp = context.getSharedPreferences(SdkConstants.devicePrefsFile, Context.MODE_PRIVATE);
        deviceId = sp.getString(SdkConstants.deviceIdKey, "");

        if(!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if(getStorageState().equals(Environment.MEDIA_MOUNTED)){
            // The path depends on clientId, so ids are stored per client and clientId must be set
            // before this call.
            String rootPath = getExternalStorageDir().getAbsolutePath() + File.separator + SdkConstants.sdkTag + File.separator + "file"
                    + File.separator + clientId;

            deviceId = FileUtils.readString(rootPath + File.separator + "deviceId");
        }else {
            deviceId = "";
        }
        return deviceId;
    }



    /**
     * Empty or all-zero ids are ignored. Otherwise the id goes to shared preferences via apply(),
     * which writes asynchronously, and then to the external-storage file when storage is mounted.
     */
    public void saveDeviceId(Context context, String deviceId) {
        if(TextUtils.isEmpty(deviceId) || isAllZero(deviceId)){
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SdkConstants.devicePrefsFile, Context.MODE_PRIVATE);
        sp.edit().putString(SdkConstants.deviceIdKey, deviceId).apply();

        if(getStorageState().equals(Environment.MEDIA_MOUNTED)){
            String rootPath = getExternalStorageDir().getAbsolutePath() + File.separator + SdkConstants.sdkTag + File.separator + "file"
                    + File.separator + clientId;
            File rootDir = new File(rootPath);
            // Creates the per-client folder chain so the file write has a parent directory.
            if(!rootDir.exists()){
                rootDir.mkdirs();
            }
            FileUtils.writeString(deviceId, rootPath + File.separator + "deviceId");
        }

    }


    /**
     * Every field is passed through ErrorUtils.encodeValue before being added as a query
     * parameter. The method also has a side effect: it writes "0" into any null marker key on the
     * shared instance.
     */
    public void fillRequestParams(RequestParams requestParams){

        requestParams.addQueryStringParameter("client_id", ErrorUtils.encodeValue(clientId ));
        requestParams.addQueryStringParameter("channel_id", ErrorUtils.encodeValue(channelId));
        requestParams.addQueryStringParameter("serverId", ErrorUtils.encodeValue(serverId));
        requestParams.addQueryStringParameter("packageType", ErrorUtils.encodeValue(packageType));

        requestParams.addQueryStringParameter("sdkVersion", ErrorUtils.encodeValue(XSDK.VERSION));
        requestParams.addQueryStringParameter("did", ErrorUtils.encodeValue(deviceId));
        requestParams.addQueryStringParameter("device_id", ErrorUtils.encodeValue(deviceIdentifier));
        requestParams.addQueryStringParameter("appVersion", ErrorUtils.encodeValue(appVersion));
        requestParams.addQueryStringParameter("osVersion", ErrorUtils.encodeValue(osVersion));
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(macAddress));
        requestParams.addQueryStringParameter("areaId", ErrorUtils.encodeValue(areaId));
        requestParams.addQueryStringParameter("screen", ErrorUtils.encodeValue(screenSize));
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(osName));
        requestParams.addQueryStringParameter("comeFrom", ErrorUtils.encodeValue(comeFrom));
        requestParams.addQueryStringParameter("display", ErrorUtils.encodeValue(display));
        requestParams.addQueryStringParameter("response_type", ErrorUtils.encodeValue(responseType));
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(androidId));
        requestParams.addQueryStringParameter("deviceType", ErrorUtils.encodeValue(deviceType));
        requestParams.addQueryStringParameter("device", ErrorUtils.encodeValue(deviceModel));
        if(metaInfKeyA == null){
            metaInfKeyA = "0";
        }
        if(metaInfKeyB == null){
            metaInfKeyB = "0";
        }
        if(metaInfKeyC == null){
            metaInfKeyC = "0";
        }
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(metaInfKeyA));
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(metaInfKeyB));
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(metaInfKeyC));

        // signSeed, uniqueId and nonce are formatted into one string. Its bytes go through
        // CryptoUtil.encode and are turned back into a String with the platform default charset.
        String signed = String.format("", signSeed, uniqueId, nonce);
        requestParams.addQueryStringParameter("", ErrorUtils.encodeValue(""+ new String(CryptoUtil.encode(signed.getBytes()))));
        requestParams.addQueryStringParameter("sdk_type", ErrorUtils.encodeValue(sdkType));
        requestParams.addQueryStringParameter("packageName", ErrorUtils.encodeValue(packageName));
    }

    /**
     * Starts from buildBundle and adds the package name, the current user's token and ids, and
     * role data from EventLogger. Empty role values and an empty serverId become "0". clientId is
     * sent under both game_id and client_id, along with the reflective SDK version, and the result
     * is serialized with ErrorUtils.toJson.
     */
    public String buildParamsJson(){
        Bundle params = buildBundle();
        params.putString("package", appContext == null ? "" : appContext.getPackageName());
        params.putString("oauth_token", LoginManager.getInstance().getCurrentUser().accessToken);
        params.putString("uid", LoginManager.getInstance().getCurrentUser().suid);
        params.putString("uid", LoginManager.getInstance().getCurrentUser().uid);
        params.putString("roleLevel", TextUtils.isEmpty(EventLogger.roleLevel) ? "0" : EventLogger.roleLevel);
        params.putString("roleName", TextUtils.isEmpty(EventLogger.roleName) ? "0" : EventLogger.roleName);
        params.putString("roleId", TextUtils.isEmpty(EventLogger.roleId) ? "0" : EventLogger.roleId);
        params.putString("serverId", TextUtils.isEmpty(serverId) ? "0" : serverId);
        params.putString("game_id", clientId);

        params.putString("client_id", clientId);
        params.putString("sdkVersion", getVersion());
        return ErrorUtils.toJson(params);
    }

    /**
     * Holds raw field values with no encoding, unlike fillRequestParams. It leaves out the SDK
     * version, the marker keys and the signed value. Values such as appVersion may be null if the
     * package lookup returned no version name.
     */
    public Bundle buildBundle(){
        Bundle result = new Bundle();
        result.putString("did", deviceId);
        result.putString("device_id", deviceIdentifier);
        result.putString("appVersion", appVersion);
        result.putString("device", deviceModel);
        result.putString("osVersion", osVersion);
        result.putString("", macAddress);
        result.putString("", androidId);
        result.putString("serverId", serverId);
        result.putString("areaId", areaId);
        result.putString("screen", screenSize);
        result.putString("", osName);
        result.putString("deviceType", deviceType);
        result.putString("comeFrom", comeFrom);
        result.putString("display", display);

        result.putString("packageType", packageType);
        result.putString("channel_id", channelId);
        result.putString("client_id", clientId);
        result.putString("response_type", responseType);
        return result;
    }

}
