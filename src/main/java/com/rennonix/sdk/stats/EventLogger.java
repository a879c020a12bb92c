/*
 * Builds analytics events, caches them per event name in the app's files directory and uploads
 * them with retries. sendEvent builds the common device and user fields, adds extras and merges
 * the event into the cached batch for that name. It then saves the batch and starts a
 * LogUploadTask on a new Timer, which runs at once and then every 8 s. Each run bumps the retry
 * counters, rewrites the file and posts a signed request. The timer stops after three runs, or
 * earlier when SendLogCallback sees a success code; that callback also deletes the file.
 * reportPayOrder uses the same timer scheme with fixed query parameters and no file. The static
 * role fields are state shared with EventDispatcher.
 */
package com.rennonix.sdk.stats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.utils.CryptoUtil;
import com.rennonix.sdk.utils.FileUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.HttpUtils;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventLogger {

    /**
     * 开启游戏
     */
    public static String openGameEvent = "open_game";

    /**
     * 开启登录弹窗
     */
    public static String openLoginEvent = "open_login";

    /**
     * 选择区服
     */
    public static String selectServerEvent = "select_server";

    public static String createRoleEvent = "create_role";

    public static String roleLevelChangeEvent = "role_level_change";

    public static String onlineEvent = "online";

    public static String roleId = "";

    public static String roleName = "";

    public static String roleLevel = "0";

    /**
     * Sent unchanged as msgId in the common parameters of every event; nothing in this class
     * changes it.
     */
    public static String msgId = "0";
    private static String sendLogKey = "sendlog";
    /**
     * Cache files are named logFile_<event name>, e.g. logFile_online, so all events with the same
     * name share one batch file.
     */
    private static String logFilePrefix = "logFile";
    private static String logUrl = SdkConstants.dcsBaseUrl;

    /**
     * When false, sendEvent drops every event; reportPayOrder does not check it.
     */
    public static boolean enabled = true;

    /**
     * Uploads one cached batch on the Timer created in sendEvent and cancels that timer after its
     * third run; SendLogCallback may cancel it sooner.
     */
    private static class LogUploadTask extends TimerTask {
        Timer timer = null;
        int retriesLeft = 3;

        Context context;
        JSONObject data;
        String url;
        String logName;

        LogUploadTask(Context context, JSONObject data, String url, String logName,
                      Timer timer) {

            this.context = context;
            this.data = data;
            this.url = url;
            this.logName = logName;
            this.timer = timer;
        }

        public void run() {
            // Decremented before the post, so the run that brings it to 0 is the last; with an
            // 8000 ms period the runs fall at 0, 8 and 16 s.
            retriesLeft--;
            // Changes the same data object on each run, so an event's retry value reads 1, 2, 3
            // across the runs. Rewriting the file keeps these counts for the next merge.
            JSONObject json = EventLogger.incrementRetry(data, logName);
            EventLogger.saveLogFile(context, json, logName);
            EventLogger.postLog(context, json, url, logName, timer);
            if (retriesLeft <= 0 && timer != null)
                timer.cancel();
        }
    }

    /**
     * Uses the same three runs 8 s apart as log uploads, with no file caching.
     * PayOrderReportCallback cancels the timer on any success response.
     */
    private static class PayOrderReportTask extends TimerTask {
        Timer timer = null;
        int retriesLeft = 3;
        Context context;
        String url;
        RequestParams params;

        PayOrderReportTask(Context context, String url, RequestParams params, Timer timer) {

            this.context = context;
            this.timer = timer;
            this.url = url;
            this.params = params;
        }

        public void run() {
            retriesLeft--;
            EventLogger.postPayOrder(context, url, params, timer);
            if (retriesLeft <= 0 && timer != null)
                timer.cancel();
        }
    }

    /**
     * Case-insensitive comparison that SendLogCallback uses to decide which event names get
     * response handling.
     */
    static boolean namesEqual(String name1, String name2) {
        return name1.equalsIgnoreCase(name2);
    }

    static void deleteLogFile(Context context, String name) {
        // Same path as saveLogFile and readLogFile, so one delete clears the whole batch for that
        // name.
        File file = new File(context.getFilesDir(), logFilePrefix + "_" + name);
        FileUtils.deleteFile(file);
    }

    /**
     * Overwrites the file with the whole merged batch rather than appending to it.
     */
    private static void saveLogFile(Context context, JSONObject json, String name) {
        File file = new File(context.getFilesDir(), logFilePrefix + "_" + name);
        FileUtils.writeString(json.toString(), file.getAbsolutePath());
    }

    private static String readLogFile(Context context, String name) {
        File file = new File(context.getFilesDir(), logFilePrefix + "_" + name);
        return FileUtils.readString(file.getAbsolutePath());
    }

    // Appends the event to the cached, not yet delivered events of the same name;
    // shared device fields are moved into the "common" node.
    public static JSONObject mergeCachedLogs(Context context, JSONObject json,
                                             String name) {
        // Resulting shape: {"data": {"common": {...}, "<name>": [event, ...]}}.
        JSONObject root = null;

        // Values of these keys move out of each event into data.common. Keys not listed, such as
        // uid or roleId, stay inside each event.
        String[] commonParams = new String[]{"client_secret", "client_id", "did",
                "device", "redirect_uri", "eventId", "os", "response_type",
                "osVersion", "mac", "mno", "screen", "gameId", "areaId", "deviceType",
                "device_id"};
        try {
            String jsonCache = readLogFile(context, name);
            if (jsonCache == null || "".equals(jsonCache)) {
                root = new JSONObject();
            } else {
                try {
                    root = new JSONObject(jsonCache);
                } catch (Exception e) {
                    // An unparsable cache is deleted and replaced by an empty root, so a corrupt
                    // file costs only the old batch and does not block new events.
                    deleteLogFile(context, name);
                    root = new JSONObject();
                    e.printStackTrace();
                }
            }

            JSONObject childNode = (root.isNull("data")) ? null : root
                    .getJSONObject("data");

            if (childNode == null) {
                childNode = new JSONObject();
            }

            JSONObject commonNode = (childNode.isNull("common") ? null : childNode
                    .getJSONObject("common"));

            if (commonNode == null) {
                commonNode = new JSONObject();
            }

            JSONArray array = (childNode.isNull(name)) ? null : childNode
                    .getJSONArray(name);
            if (array == null) {
                array = new JSONArray();
            }

            Iterator<String> iter = json.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                // getString also accepts non-string values, so shared values are stored in common
                // as strings.
                String val = json.getString(key);
                for (int i = 0; i < commonParams.length; i++) {
                    if (key.equals(commonParams[i])) {
                        // Later events overwrite earlier values, so common always holds the newest
                        // event's shared fields.
                        commonNode.put(key, val);
                    }
                }
            }

            Iterator<String> commonIter = commonNode.keys();

            while (commonIter.hasNext()) {
                // Removes every key that common holds. For example, an event with did, os and uid
                // keeps only uid in the array.
                json.remove(commonIter.next());
            }
            // Appended, so the batch grows with each call until a successful upload deletes the
            // file.
            array.put(json);
            childNode.put(name, array);
            childNode.put("common", commonNode);
            root.put("data", childNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    // Request body: payload, timestamp and a lower-case signature over both plus the salt.
    private static RequestParams buildSignedBody(JSONObject json) {
        // Seconds since the epoch, cast to int.
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String body = json.toString();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("time", time);
        // The signature is the hash of the exact body string, then the time value sent above, then
        // the salt, lower-cased.
        String sign = CryptoUtil.hash(new StringBuffer(body).append(time).append("SIGN_SALT_PLACEHOLDER").toString()).toLowerCase();
        params.addQueryStringParameter("flag", sign);
        // Bodies under 128 characters go in the query string, longer ones in the request body.
        if (body.length() < 128) {
            params.addQueryStringParameter("data", body);
        } else {
            params.addBodyParameter("data", body);
            LogUtils.log("", "" + body);
        }
        return params;
    }

    /**
     * Builds the fields of one event from DeviceInfo, the current session and this class's static
     * role fields; eventTime is the current second.
     */
    private static JSONObject buildCommonParams(Context context) {
        String timestamp = String
                .valueOf((int) (System.currentTimeMillis() / 1000));

        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        UserSession userSession = LoginManager.getInstance().getCurrentUser();

        JSONObject json = new JSONObject();
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", deviceInfo.deviceId);
            json.put("appVersion", deviceInfo.appVersion);
            json.put("sdkVersion", XSDK.VERSION);
            json.put("channelId", deviceInfo.channelId);
            json.put("gameId", deviceInfo.clientId);
            json.put("os", "android");
            json.put("osVersion", deviceInfo.osVersion);
            json.put("device", deviceInfo.deviceModel);
            json.put("deviceType", "android");
            json.put("screen", deviceInfo.screenSize);
            json.put("mno", deviceInfo.androidId);
            json.put("nm", deviceInfo.macAddress);
            json.put("retry", 0);
            json.put("areaId", "1");
            json.put("roleLevel", roleLevel);
            json.put("roleName", roleName);
            json.put("roleId", roleId);
            json.put("nickname", userSession.username);
            json.put("serverId", TextUtils.isEmpty(deviceInfo.serverId) ? "0"
                    : deviceInfo.serverId);

            // uid comes from the session uid first, then LoginManager.getBoundSuid(context), otherwise
            // "0".
            if (userSession == null
                    || TextUtils.isEmpty(userSession.uid)) {
                if (!TextUtils.isEmpty(LoginManager.getInstance().getBoundSuid(context))) {
                    json.put("uid", LoginManager.getInstance().getBoundSuid(context));

                } else {
                    json.put("uid", "0");
                }
            } else {
                json.put("uid", userSession.uid);
            }

            json.put("eventTime", timestamp);
            json.put("msgId", msgId);

            // Writes the "0" defaults back onto the shared DeviceInfo instance, so later readers
            // see "0" instead of null.
            deviceInfo.metaInfKeyA = deviceInfo.metaInfKeyA == null ? "0"
                    : deviceInfo.metaInfKeyA;
            deviceInfo.metaInfKeyB = deviceInfo.metaInfKeyB == null ? "0"
                    : deviceInfo.metaInfKeyB;
            deviceInfo.metaInfKeyC = deviceInfo.metaInfKeyC == null ? "0"
                    : deviceInfo.metaInfKeyC;
            json.put("aid", deviceInfo.metaInfKeyA);
            json.put("cid", deviceInfo.metaInfKeyB);
            json.put("oid", deviceInfo.metaInfKeyC);

            // The "ic" value is this formatted string of seed, unique id and nonce, passed through
            // CryptoUtil.encode and prefixed with "M".
            String key = String.format("%s|bk:%s|cd:%s", DeviceInfo.signSeed,
                    deviceInfo.uniqueId, deviceInfo.nonce);

            byte[] encodeKey = CryptoUtil.encode(key.getBytes());
            json.put("ic", "M" + new String(encodeKey));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;

    }

    /**
     * Signs and posts the batch. The callback receives the timer so that a success code can stop
     * the remaining runs.
     */
    private static void postLog(Context context, JSONObject json, String url,
                                String name, Timer timer) {
        LogUtils.log("sendLog, name: " + name + " ,url: " + url
                + " ,json: " + json.toString());
        Log.d("192--------sendLog", "name:" + name + "    url:" + json.toString());

        RequestParams params = buildSignedBody(json);
        HttpUtils client = new HttpUtils();
        client.send(HttpMethod.POST, url, params, new SendLogCallback(name, timer, context));
    }

    private static void postPayOrder(Context context, String url,
                                   RequestParams params, Timer timer) {

        HttpUtils client = new HttpUtils();
        client.send(HttpMethod.POST, url, params, new PayOrderReportCallback(timer));
    }

    /**
     * Changes json in place and returns the same object. It touches only events under data.<name>,
     * and events without a retry key stay as they are.
     */
    private static JSONObject incrementRetry(JSONObject json, String name) {
        try {

            if (!json.isNull("data")) {
                JSONObject dataNode = json.getJSONObject("data");
                if (!dataNode.isNull(name)) {
                    JSONArray arr = dataNode.getJSONArray(name);
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject evNode = arr.getJSONObject(i);
                        if (!evNode.isNull("retry")) {
                            evNode.put("retry", evNode.getInt("retry") + 1);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies each extra into the event and replaces a common field that has the same key. Keys
     * must be Strings, or the cast throws.
     */
    private static void putExtras(String name, JSONObject json, Map extra) {
        if (TextUtils.isEmpty(name))
            return;
        if (json == null)
            return;
        if (extra == null)
            return;

        Set set = extra.entrySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Object val = entry.getValue();
            try {
                json.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public static void sendEvent(Context context, String name) {
        sendEvent(context, name, null);
    }

    /**
     * Returns silently for a null context, an empty name, disabled logging or an empty log URL.
     */
    public static void sendEvent(Context context, String name, Map map) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (!enabled) {
            return;
        }
        String url = logUrl;
        if (!TextUtils.isEmpty(url)) {
            JSONObject common = buildCommonParams(context);
            putExtras(name, common, map);
            JSONObject data = mergeCachedLogs(context, common, name);
            // Each call gets its own Timer, so two calls for the same name run two upload loops,
            // each posting the batch it merged.
            Timer timer = new Timer();
            // Saved before the first run so that a later sendEvent for this name finds the event
            // and merges it back in.
            EventLogger.saveLogFile(context, data, name);
            timer.schedule(new LogUploadTask(context, data, url, name, timer), 0,
                    8000);
        }
    }

    /**
     * Needs a non-empty clientId and a non-null session uid and username. roleId and orderId may
     * be missing and are added as null.
     */
    public static void reportPayOrder(Context context, Bundle params) {
        if (context == null)
            return;
        if (params == null) {
            return;
        }
        String roleId = null;
        if (params.keySet().contains("roleId")) {
            roleId = (String) params.get("roleId");
        }
        String orderId = null;
        if (params.keySet().contains("orderId")) {
            orderId = (String) params.get("orderId");
        }
        if (DeviceInfo.getInstance(context).clientId == null) {
            return;
        }
        if (DeviceInfo.getInstance(context).clientId.length() == 0) {
            return;
        }
        if (LoginManager.getInstance().getCurrentUser().uid == null) {
            return;
        }
        if (LoginManager.getInstance().getCurrentUser().username == null) {
            return;
        }

        String path = SdkConstants.redRulePayPath;

        String url = SdkConstants.apiBaseUrlSecure + path;

        RequestParams rparams = new RequestParams();
        rparams.addQueryStringParameter("client_id", DeviceInfo.getInstance(context).clientId);
        rparams.addQueryStringParameter("suid", LoginManager.getInstance().getCurrentUser().suid);
        rparams.addQueryStringParameter("user_name", LoginManager.getInstance().getCurrentUser().username);
        rparams.addQueryStringParameter("role_id", roleId);
        rparams.addQueryStringParameter("billing_no", orderId);

        Timer timer = new Timer();

        timer.schedule(new PayOrderReportTask(context, url, rparams, timer), 0, 8000);
    }
}
