/*
 * Drives the SDK's game services through the public XSDK calls and the on-screen views, then
 * checks what the player sees and what reached `server`. The tests build on the SdkTestBase
 * helpers (initSdk, loginWithPanel, waitFor, idle, text, click) and on the local ones here. event
 * and count read the dcs reports recorded by the server. onlineTick runs one online-status tick by
 * reflection instead of waiting for its timer. tapBall clicks the float ball's image view.
 * shownPage reads the URL the first WebView loaded. Work that finishes off the main thread is
 * awaited with waitFor, then idle drains the main looper before the UI is read.
 */
package com.rennonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.rennonix.sdk.crash.CrashHandler;
import com.rennonix.sdk.floatball.FloatBall;
import com.rennonix.sdk.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/** Game services: init, float ball and user centre, anti-addiction, red-packet reports, online status. */
public class ServicesTest extends SdkTestBase {

    /** Logs in through the panel as the player does; returns the game's login listener. */
    private Recorder loginAs(String name) {
        // Every account these tests create has the password "secret1", so only the name varies.
        return loginWithPanel(name, "secret1");
    }

    /** The newest event named name in the n-th dcs POST that carries one (older undelivered ones ride along), or null. */
    private JSONObject event(String name, int n) {
        // n indexes POSTs that carry the event, not events: the third such POST is n = 2, whatever
        // it also resends.
        List<JSONObject> posts = dcsData(name);
        if (posts.size() <= n) return null;
        JSONArray events = posts.get(n).optJSONArray(name);
        // The last element is the newest because older undelivered events ride in front of it in
        // the same array. This relies on every returned post holding an array under name.
        return events.optJSONObject(events.length() - 1);
    }

    private int count(String name) {
        // Counts posts, not events, so one post that resends several buffered events adds only
        // one.
        return dcsData(name).size();
    }

    /** One five-minute tick of the online-status timer, run now; returns the status it sent. */
    private String onlineTick() throws Exception {
        // before is both the wait baseline and the index of the post this tick will add, because
        // event counts posts from zero. With two earlier online posts, before is 2 and the status
        // is read from event("online", 2).
        int before = count("online");
        // The task is built with the activity and run on the calling thread, so the five-minute
        // timer never has to fire. Its constructor is reached by reflection and made accessible
        // first.
        Constructor<?> c = Class.forName("com.rennonix.sdk.stats.OnlineStatusReporter$StatusTask")
                .getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        ((TimerTask) c.newInstance(activity)).run();
        waitFor("online event", () -> count("online") > before);
        // Lets UI work posted by the reply, such as a dialog or a forced logout, run before the
        // caller asserts.
        idle();
        return event("online", before).getString("status");
    }

    private static void tapBall() {
        // Clicks the FloatBall singleton's "imageView" field directly, reaching the same click
        // listener a player's tap would.
        View ball = ReflectionHelpers.getField(FloatBall.getInstance(), "imageView");
        ball.performClick();
        idle();
    }

    private static String shownPage() {
        List<WebView> pages = all(WebView.class);
        // On failure the message lists every visible text, so the screen that appeared instead can
        // be seen.
        assertFalse("no page shown: " + shownTexts(), pages.isEmpty());
        return shadowOf(pages.get(0)).getLastLoadedUrl();
    }

    @Test
    public void initKeepsFirstChannelInstallsCrashHandlerAndReportsOpenGame() throws Exception {
        Recorder r = initSdk();
        assertEquals(1, r.successes.size());
        assertNull(r.successes.get(0));
        // init must leave the SDK's CrashHandler installed as the default uncaught-exception
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        waitFor("open_game", () -> !server.received("").isEmpty());
        JSONObject open = event("open_game", 0);
        // The common block of the first recorded post carries gameId and mno alongside the
        // open_game event itself.
        JSONObject common = new JSONObject(server.received("").get(0).get("data")).getJSONObject("data").getJSONObject("common");
        assertEquals("test-channel", open.getString("channelId"));
        assertEquals("1001", common.getString("gameId"));
        assertEquals("test-android-id", common.getString("mno"));

        // A second init with another channel must not overwrite the stored one: the channel that
        // ChannelStorage saved first wins.
        InitInfo again = new InitInfo();
        again.clientId = "1001";
        again.channel = "other-channel";
        XSDK.getInstance().init(activity, again, null);
        assertEquals("test-channel", ChannelStorage.getChannelId(activity));
    }

    @Test
    public void floatBallOpensUserCentreWithRedPacketAndMenuPages() {
        server.addAccount("player1", "secret1");
        // This "red" value must appear on the 我的 tab as the player's balance.
        server.set("player1", "red", "12.50");
        initSdk();
        loginAs("player1");
        assertTrue(FloatBall.getInstance().isShowing());

        tapBall(); // activity open: the red-packet tab first, which asks for a role
        assertNotNull(text("您未在活动期间内创建新角色，请创建新角色以绑定参与。"));
        // Dismisses the role prompt so the tabs beneath it can be clicked.
        click("关闭");
        click("我的");
        // the countdown comes only with the get_activity reply (3 days left)
        waitFor("countdown", () -> shownTexts().stream().anyMatch(s -> s.matches("[23]天\\d\\d:\\d\\d:\\d\\d")));
        for (String s : new String[]{"红包", "消息", "礼包", "player1", "12.50", "修改密码", "注销账号"}) assertNotNull(s, text(s));

        click("消息");
        assertNotNull(text("消息中心"));
        // Only the prefix is fixed; the parameters that follow client_id may vary.
        assertTrue(shownPage().startsWith(server.baseUrl() + "service/sdk/notice?client_id=1001"));
        all(ImageButton.class).get(0).performClick(); // the page's close button

        // Advancing the main looper by 400 ms lets the ball's delayed reappearance run before it
        // is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the ball comes back
        tapBall();
        // The activity is still open, so the role prompt opens first again and has to be closed.
        click("关闭");
        click("礼包");
        assertNotNull(text("礼包中心"));
        assertTrue(shownPage().startsWith(server.baseUrl() + "service/sdk/gift_code?client_id=1001&user="));
    }

    @Test
    public void activityOpenedAfterLoginShowsItsCountdownAndLogoutStopsIt() throws Exception {
        server.addAccount("player3", "secret1");
        // The activity is closed at login and opened afterwards, so tapping the ball has to fetch
        // the activity state anew.
        server.setActivityOpen(false);
        initSdk();
        loginAs("player3");
        server.setActivityOpen(true);
        tapBall(); // closed at login: the 我的 tab first
        waitFor("countdown", () -> shownTexts().stream().anyMatch(s -> s.matches("[23]天\\d\\d:\\d\\d:\\d\\d")));
        Thread.sleep(1200); // the countdown timer posts a tick
        // Logging out while the countdown is ticking must still take the float ball off the
        // screen.
        XSDK.getInstance().logout(activity, new Recorder());
        idle();
        assertFalse(FloatBall.getInstance().isShowing());
    }

    @Test
    public void createRoleAndLevelUpReachTheRedPacketActivity() {
        server.addAccount("player2", "secret1");
        // A set bindPhone and real_name "2", the value a finished verification leaves, keep the
        // forced bind and real-name pages from covering the screen.
        server.set("player2", "bindPhone", "13800000002");
        server.set("player2", "real_name", "2");
        initSdk();
        loginAs("player2");

        Bundle role = new Bundle();
        role.putString(XSDK.LOG_KEY_ROLEID, "r1");
        role.putString(XSDK.LOG_KEY_ROLENAME, "Hero");
        role.putString(XSDK.LOG_KEY_SERVERID, "s1");
        // CREATE_ROLE maps the bundle keys to join_activity fields: LOG_KEY_ROLEID to role_id,
        // LOG_KEY_ROLENAME to role_name and LOG_KEY_SERVERID to game_server_id, plus the session's
        // suid.
        XSDK.getInstance().log(activity, XSDK.CREATE_ROLE, role);
        waitFor("join_activity", () -> !server.received("red/index/join_activity").isEmpty());
        Map<String, String> join = server.received("red/index/join_activity").get(0);
        assertEquals(server.suid("player2"), join.get("suid"));
        assertEquals("r1", join.get("role_id"));
        assertEquals("Hero", join.get("role_name"));
        assertEquals("s1", join.get("game_server_id"));
        // The static roleId is what later supplies role_id in the activity URLs. It is polled
        // because it may be set only after the request goes out.
        waitFor("role kept", () -> "r1".equals(ReflectionHelpers.getStaticField(LoginManager.class, "roleId")));

        Bundle level = new Bundle();
        level.putString(XSDK.LOG_KEY_ROLEID, "r1");
        level.putString(XSDK.LOG_KEY_LEVEL, "10");
        // LEVEL_UP sends LOG_KEY_LEVEL as grade, together with the role id.
        XSDK.getInstance().log(activity, XSDK.LEVEL_UP, level);
        waitFor("up_grade", () -> !server.received("red/index/up_grade").isEmpty());
        assertEquals("10", server.received("red/index/up_grade").get(0).get("grade"));
        assertEquals("r1", server.received("red/index/up_grade").get(0).get("role_id"));

        tapBall(); // the red-packet tab now opens the activity page
        // The activity page and the withdrawal page share this query and differ only in path.
        String query = "?client_id=1001&suid=" + server.suid("player2") + "&user_name=player2&role_id=r1";
        assertEquals(server.baseUrl() + "red/index/index" + query, shownPage());
        click("我的");
        click("立即提现");
        assertNotNull(text("提现"));
        assertEquals(server.baseUrl() + "red/index/tx" + query, shownPage());
    }

    @Test
    public void onlineStatusFollowsLifecycleAndItsReplyDrivesAntiAddiction() throws Exception {
        server.addAccount("kid", "secret1");
        initSdk();
        loginAs("kid");
        Recorder logout = new Recorder();
        // Starts online reporting for the logged-in player. The listener passed here is the one a
        // forced logout later completes.
        XSDK.getInstance().floatWindowOrAntiAddiction(activity, logout);
        waitFor("first online event", () -> count("online") > 0);
        assertEquals("1", event("online", 0).getString("status"));

        // While stopped a tick reports "2"; after onResume it reports "1" again.
        XSDK.getInstance().onStop(activity);
        assertEquals("2", onlineTick());
        XSDK.getInstance().onResume(activity);
        // With indulge "3" in the server's reply, the next tick raises the anti-addiction dialog,
        // which mentions 1.5小时.
        server.set("kid", "indulge", "3");
        assertEquals("1", onlineTick());
        waitFor("anti-addiction dialog", () -> text("防沉迷提醒") != null);
        assertTrue(shownTexts().toString(), shownTexts().stream().anyMatch(s -> s.contains("1.5小时")));

        // A black_list of "1" in the reply forces a logout. The listener gets one success, the
        // session ends and the ball is hidden.
        server.set("kid", "black_list", "1");
        onlineTick();
        waitFor("forced logout", logout::done);
        assertEquals(1, logout.successes.size());
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(FloatBall.getInstance().isShowing());

        // After release the tick reports "0".
        XSDK.getInstance().release(activity);
        assertEquals("0", onlineTick());

        server.set("kid", "indulge", "0");
        server.set("kid", "black_list", "0");
        ReflectionHelpers.setField(LoginManager.getInstance(), "lastLoginTime", 0L);   // a later login: calls within 1.5 s are dropped
        Recorder again = openPanel();   // the receivers that release dropped are registered at this login
        type("密码", "secret1");
        click("立即登录");
        waitFor("login again", again::done);
        // Sent before the next tick reaches the receivers registered at this new login.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("payRequestStatus").putExtra("status", "1"));
        server.set("kid", "indulge", "2");
        // indulge "2" must raise the dialog again, which shows that reporting still drives
        // anti-addiction after a fresh login.
        onlineTick();
        waitFor("anti-addiction dialog after a new login", () -> text("防沉迷提醒") != null);
    }
}
