/*
 * Tests the SDK's background services against the test server: signed event posts with retry
 * counts and a local cache, the pay report, crash files saved and uploaded at the next start, and
 * the update check with its dialog and download. It also covers the exit and gift-code dialogs and
 * the permission steps for saving the support image. Events are found in the stats posts by their
 * JSON key, and waits poll because the posts come from timers and threads. The last test refuses,
 * then stops, the server to check resends with a higher retry count and a failing update check.
 */
package com.rennonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.rennonix.sdk.utils.CryptoUtil;
import com.rennonix.sdk.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Event stats, crash reports, update check, exit dialog, gift-code view, permissions. */
public class ServicesStatsTest extends SdkTestBase {

    /** The nth dcs POST carrying events of that name, waited for. */
    private Map<String, String> event(String name, int nth) {
        List<Map<String, String>> hits = new ArrayList<>();
        // hits is rebuilt on each poll, so it counts all posts so far; nth starts at 1, e.g. nth 3
        // waits for a third post that carries the event and returns it.
        waitFor(name + " event #" + nth, () -> {
            hits.clear();
            // A plain text match on "name":[ finds posts whose data holds that event's array,
            // without parsing.
            for (Map<String, String> p : server.received("")) if (p.get("data").contains("\"" + name + "\":[")) hits.add(p);
            return hits.size() >= nth;
        });
        return hits.get(nth - 1);
    }

    private static JSONObject firstEvent(Map<String, String> post, String name) throws Exception {
        // Parses the post's data, then its inner data object, and takes the first event of that
        // name.
        return new JSONObject(post.get("data")).getJSONObject("data").getJSONArray(name).getJSONObject(0);
    }

    private File cache(String name) {
        // An event waits in a file named logFile_ plus its name, in the app's files directory,
        // until it is delivered.
        return new File(activity.getFilesDir(), "logFile_" + name);
    }

    private File crashDir() {
        // Crash reports are written to crashCollection in the external cache directory.
        return new File(activity.getExternalCacheDir(), "crashCollection");
    }

    private void login(String name) {
        server.addAccount(name, "pass123");
        // Fails unless the panel login gave exactly one success.
        assertEquals(1, loginWithPanel(name, "pass123").successes.size());
    }

    @Test
    public void eventsArePostedSignedAndPayIsReported() throws Exception {
        initSdk();
        Map<String, String> open = event("open_game", 1);
        // flag is the lower-case CryptoUtil hash of data, then time, then the salt string, joined
        // in that order.
        assertEquals(CryptoUtil.hash(open.get("data") + open.get("time") + "SIGN_SALT_PLACEHOLDER").toLowerCase(), open.get("flag"));
        // An event's first send carries retry 1.
        assertEquals(1, firstEvent(open, "open_game").getInt("retry"));
        // Once the event is delivered, its cache file is deleted.
        waitFor("delivered cache dropped", () -> !cache("open_game").exists());

        login("player1");
        Bundle b = new Bundle();
        b.putString(XSDK.LOG_KEY_SERVERID, "s9");
        b.putString(XSDK.LOG_KEY_LEVEL, "12");
        XSDK.getInstance().log(activity, XSDK.LEVEL_UP, b);
        JSONObject level = firstEvent(event("role_level_change", 1), "role_level_change");
        assertEquals("12", level.getString("roleLevel"));
        assertEquals("s9", level.getString("serverId"));
        // nickname comes from the logged-in user, not from the bundle.
        assertEquals("player1", level.getString("nickname"));

        Bundle pay = new Bundle();
        pay.putString(XSDK.LOG_KEY_ROLEID, "r7");
        pay.putString(XSDK.LOG_KEY_ORDERID, "SO42");
        XSDK.getInstance().log(activity, XSDK.PAY_SUCCESS, pay);
        waitFor("pay report", () -> !server.received("red/index/redrulePay").isEmpty());
        Map<String, String> report = server.received("red/index/redrulePay").get(0);
        // The report joins the user's suid and name, the bundle's role and order ids, and the
        // client id given at init.
        assertEquals(server.suid("player1"), report.get("suid"));
        assertEquals("player1", report.get("user_name"));
        assertEquals("r7", report.get("role_id"));
        assertEquals("SO42", report.get("billing_no"));
        assertEquals("1001", report.get("client_id"));
    }

    private void crashInGame() throws InterruptedException {
        // External storage is mounted, so the crash can be written to the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in game");
        });
        game.start();
        // join returns after the default handler has run, so the crash file exists when checked.
        game.join();
    }

    @Test
    public void crashIsSavedThenUploadedAndDeletedAtNextStart() throws Exception {
        initSdk();
        crashInGame();
        // The SDK's handler passed the crash on to the recording handler exactly once.
        assertEquals(1, crashesForwarded.size());
        File[] saved = crashDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(FileUtils.readString(saved[0].getPath()).contains("boom in game"));

        // The upload happens at the next start, after the statics are dropped: the file kept on
        // disk is sent to service/error and then deleted.
        restartGame();
        initSdk();
        waitFor("crash file deleted", () -> crashDir().listFiles().length == 0);
        assertTrue(server.received("service/error").get(0).get("crashInfo").contains("IllegalStateException: boom in game"));
    }

    @Test
    public void updateCheckReportsNoNewVersionOrOffersTheUpdate() {
        initSdk();
        Recorder none = new Recorder();
        XSDK.getInstance().checkUpdate(activity, none);
        waitFor("no new version", none::done);
        // No new version comes as a failure with an empty message, hence the trailing colon.
        assertEquals(XSDK.UPDATE_NO_NEW_VERSION + ":", none.failures.get(0));

        // Publishes version code 5, named 1.0.5, with the text the dialog should show.
        server.setLatestVersion(5, "1.0.5", false, "新增活动");
        Recorder later = new Recorder();
        XSDK.getInstance().checkUpdate(activity, later);
        waitFor("update dialog", () -> text("新版本：1.0.5") != null);
        assertNotNull(text("新增活动"));
        click("立即更新");
        click("确定"); // Robolectric's network counts as mobile: the data-use question
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // update_record holds the version code and the DownloadManager id, joined by a colon; e.g.
        // "5:1" refers to download request 1.
        String[] record = FileUtils.readString(new File(activity.getFilesDir(), "update_record").getPath()).split(":");
        assertEquals("5", record[0]);
        // The queued download points at download/app.apk on the server.
        assertEquals(server.baseUrl() + "download/app.apk", shadowOf(downloads.getRequest(Long.parseLong(record[1]))).getUri().toString());
        assertNotNull(text("正在下载…"));
        click("以后再说");
        // Closing the dialog with 以后再说 counts as one cancel and removes the dialog.
        assertEquals(1, later.cancels);
        assertNull(text("立即更新"));
    }

    @Test
    public void exitDialogExitsOrStays() {
        initSdk();
        Recorder exit = new Recorder();
        XSDK.getInstance().showExitDialog(activity, exit);
        idle();
        assertNotNull(text("确定要退出游戏吗？"));
        click("退出");
        // Exit counts as a success and not as a cancel.
        assertEquals(1, exit.successes.size());
        assertEquals(0, exit.cancels);

        Recorder stay = new Recorder();
        XSDK.getInstance().showExitDialog(activity, stay);
        idle();
        click("取消");
        assertEquals(1, stay.cancels);
        assertTrue(stay.successes.isEmpty());
        // After cancel, the dialog is gone.
        assertNull(text("确定要退出游戏吗？"));
    }

    @Test
    public void giftCodeViewShowsTheGiftPopup() {
        initSdk();
        login("player2");
        XSDK.getInstance().showGiftCodeView();
        idle();
        assertNotNull(text("实名礼包"));
        assertNotNull(text("yy123456"));
        click("前往实名认证");
        // The button closes the popup.
        assertNull(text("实名礼包"));
    }

    @Test
    public void kefuImageSaveAsksPermissionThenSettingsThenSaves() {
        initSdk();
        openPanel();
        click("客服");
        // The save image has no text, so it is found by its view id.
        for (ImageView v : all(ImageView.class)) if (v.getId() == 10015) v.performClick();
        idle();
        // the system dialog: denied, the system would ask again
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The SDK asked for the storage permission through the system's request activity.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // With the rationale flag set, the denial below counts as one the system would ask about
        // again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1});
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, answer);
        idle();
        // After the denial, the SDK explains why it needs storage before it sends the user to
        // settings.
        assertNotNull(text("获取存储权限"));
        assertNotNull(text("获取您的存储权限，用于保存图片,您选择不给予权限，我们将不能为您保存。"));
        click("确定");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The button opens this app's own settings page.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Coming back from settings with the permission now granted, onResume saves the image; the
        // second onResume checks it is not saved twice.
        XSDK.getInstance().onResume(activity);
        idle();
        XSDK.getInstance().onResume(activity);
        idle();
        // one result: granted, so the picture was written (MediaStore's insert cannot run under Robolectric)
        assertEquals(1, ShadowToast.shownToastCount());
        // The saved picture's name starts with this prefix; exactly one was written.
        String[] pictures = Environment.getExternalStorageDirectory().list((d, n) -> n.startsWith("客服：base_kefu_weixin.png_"));
        assertEquals(1, pictures.length);
    }

    @Test
    public void serverRefusingOrUnreachable() throws Exception {
        initSdk();
        event("open_game", 1);
        waitFor("first start's event delivered", () -> !cache("open_game").exists());
        crashInGame();
        // Both the stats path and the crash upload are refused from here on.
        server.setRefused("", true);
        server.setRefused("service/error", true);
        restartGame();
        initSdk();
        // The log line shows the SDK got the refused reply for open_game.
        waitFor("dcs refusal handled", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("open_game success") && l.msg.contains("refused")));
        // After the refused send, the cache still holds the event with retry 1.
        assertTrue(FileUtils.readString(cache("open_game").getPath()).contains("\"retry\":1"));
        server.setRefused("", false);
        // the timer's next attempt, 8 s on, resends the cached event
        assertEquals(2, firstEvent(event("open_game", 3), "open_game").getInt("retry"));
        waitFor("delivered cache dropped", () -> !cache("open_game").exists());
        // One crash upload reached the server and was refused, so the crash file stays on disk.
        assertEquals(1, server.received("service/error").size());
        assertEquals(1, crashDir().listFiles().length);

        // With the server stopped, the update check fails with the network-error code and an empty
        // message.
        server.stop();
        Recorder update = new Recorder();
        XSDK.getInstance().checkUpdate(activity, update);
        waitFor("update check failed", update::done);
        assertEquals(XSDK.UPDATE_NET_ERROR + ":", update.failures.get(0));
    }
}
