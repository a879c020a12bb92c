/*
 * Robolectric tests of the FN log reporter, the privacy tip manager and ApkUtil, run against the
 * test server from SdkTestBase. Each test drives real calls, then reads back the requests the
 * server recorded or the dialogs shown. The privacy test moves the main looper clock forward to
 * reach delayed tips.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvelor.fnsdk.core.log2.LogReportManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.rennonix.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Tests of the FN fragments, through their owners. */
public class FNCoreTest extends SdkTestBase {

    /**
     * After one accepted init log, the server refuses logs. The next log must bring exactly one
     * report to each error path, and the accepted log must bring none.
     */
    @Test
    public void aRefusedLogIsReportedToBothErrorUrls() throws Exception {
        LogReportManager.init(activity); // sends the init log, which the server takes
        waitFor("the init log", () -> server.received("fnlog/yd").size() == 1);
        server.setFnLogRefused(true);
        LogReportManager.logLoginFinish("u9");
        waitFor("both error reports", () -> server.received("fnlog/yd_error").size() == 1
                && server.received("fnlog/fn_error").size() == 1);
        for (String path : new String[] {"fnlog/yd_error", "fnlog/fn_error"}) {
            // data holds the failed log's URL, which the stand-in server decodes along with it: read as text
            String data = server.received(path).get(0).get("data");
            // The slash appears escaped as \/ inside the JSON text. httpCode 200 shows that the
            // refusal came in a successful response.
            assertTrue(data, data.contains("\"errorReason\":\"refused\"") && data.contains("\"httpCode\":\"200\"")
                    && data.contains("fnlog\\/yd?") && data.contains("\"uid\":\"u9\""));
        }
        Thread.sleep(300); // the accepted init log brought no report
        assertEquals(1, server.received("fnlog/yd_error").size());
        assertEquals(1, server.received("fnlog/fn_error").size());
    }

    /** Runs a compliance check; returns the ms until the delayed tip, 0 when it shows at once, -1 when skipped. */
    private long check(List<String> results, long sleepMs) throws Exception {
        PrivacyTipDialogManager.PrivacyCallback agree = (e, msg) -> results.add("agree");
        PrivacyTipDialogManager.PrivacyCallback skip = (e, msg) -> results.add("skip");
        // Counts the callbacks made so far, so results from earlier checks in the same test are
        // ignored.
        int before = results.size();
        PrivacyTipDialogManager manager = new PrivacyTipDialogManager();
        manager.checkPrivacyTip(activity, agree, skip);
        Thread.sleep(sleepMs); // the reply is handled when the main looper next runs
        Looper main = Looper.getMainLooper();
        // The manager's private handler is read by reflection to see whether a tip was posted with
        // a delay.
        Handler handler = ReflectionHelpers.getField(manager, "handler"); // where the delayed tip waits
        // Three outcomes end the wait: a callback, a tip already on screen, or a delayed tip
        // waiting in the handler.
        waitFor("the compliance reply", () -> results.size() > before || text("同意") != null
                || handler.hasMessagesOrCallbacks());
        if (results.size() > before) return -1;
        if (text("同意") != null) return 0;
        // The delay left is the next task time on the paused main looper minus the current uptime.
        // Idling for exactly that long must bring the tip.
        long wait = shadowOf(main).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertNull(text("同意"));
        shadowOf(main).idleFor(Duration.ofMillis(wait));
        assertTrue(text("同意") != null);
        return wait;
    }

    /**
     * The tip delay from the server is reduced by the time already spent and capped at 20 s, so a
     * 10 ms delay after a 100 ms sleep shows at once. Declining adds no callback, so only the
     * final agree is recorded before the failure part.
     */
    @Test
    public void privacyTipWaitsTheRemainingDelayCappedAt20s() throws Exception {
        SsjjFNLogManager.fnGameId = "YOUR_FN_GAME_ID";
        SsjjFNLogManager.fnPlatId = "1214";
        List<String> results = new ArrayList<>();
        server.setPrivacyTip(true, 15000, "隐私提示", "正文");
        long wait = check(results, 300);
        assertTrue("" + wait, wait > 0 && wait <= 14700); // 15000 less the time since the request
        click("不同意");
        server.setPrivacyTip(true, 60000, "隐私提示", "正文");
        wait = check(results, 100);
        assertTrue("" + wait, wait > 19000 && wait <= 20000); // capped, less the clock's few ms since the post
        click("不同意");
        server.setPrivacyTip(true, 10, "隐私提示", "正文");
        assertEquals(0, check(results, 100));
        click("同意");
        assertEquals("[agree]", results.toString());

        // Resetting the shown flag sends the next check to the server again. A failed config reply
        // gives skip, and so does the next check after the server recovers.
        PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, false); // a new install
        server.setPrivacyConfigFails(true);
        assertEquals(-1, check(results, 0));
        server.setPrivacyConfigFails(false);
        assertEquals(-1, check(results, 0)); // a failed reply also stops later tips
        assertEquals("[agree, skip, skip]", results.toString());
    }

    /**
     * Checks that an updated system app counts as a system app and that copyFileIgnoreSuffixLen
     * drops the last n bytes.
     */
    @Test
    public void apkUtilMends() throws Exception {
        PackageInfo p = new PackageInfo();
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.flags = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        assertTrue(ApkUtil.isSystemApp(p));
        p.applicationInfo.flags = 0;
        assertFalse(ApkUtil.isSystemApp(p));

        // copies without the last n bytes, the last two kept bytes zeroed; cuts on a read boundary too
        int[][] cases = {{8214, 22}, {8193, 1}, {9000, 22}};
        // 8214 less 22 and 8193 less 1 both leave exactly 8192 bytes; 9000 less 22 leaves 8978.
        for (int[] c : cases) {
            byte[] in = new byte[c[0]];
            // Seeding with the size makes each case's bytes repeatable.
            new Random(c[0]).nextBytes(in);
            File src = File.createTempFile("apk", ".in"), dst = File.createTempFile("apk", ".out");
            Files.write(src.toPath(), in);
            ApkUtil.copyFileIgnoreSuffixLen(src, dst, c[1]);
            byte[] want = Arrays.copyOf(in, c[0] - c[1]);
            // The expected copy has its two final bytes set to 0, matching the copy's zeroing.
            want[want.length - 1] = want[want.length - 2] = 0;
            assertArrayEquals(Arrays.toString(c), want, Files.readAllBytes(dst.toPath()));
        }
    }
}
