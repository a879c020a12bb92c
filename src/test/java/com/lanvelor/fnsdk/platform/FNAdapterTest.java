/*
 * Drives FNAdapterRennoNix2 through the FN host listener interfaces and checks what reaches the
 * server that SdkTestBase starts. Every callback the adapter sends goes into one Host list, so
 * each test compares the exact order of calls as a string. Each test calls initAdapter first, then
 * adapter.login and the panel login, then pay, logs, exit or lifecycle calls. Server effects are
 * read from the requests the server recorded, either the fnlog/yd FN logs or the dcs event posts.
 * The waits poll the main looper, because HTTP replies arrive there.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.SdkTestBase;
import com.rennonix.sdk.stats.OnlineStatusReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The FN host drives FNAdapterRennoNix2 as the example (example/java) does. */
public class FNAdapterTest extends SdkTestBase {

    /** The FN host's listeners: every callback, as "name" or "name arg". */
    static class Host implements SsjjFNUserListener, SsjjFNInitListener, SsjjFNPayListener, SsjjFNExitListener,
            SsjjFNExitDialogListener {
        /**
         * Callbacks are appended in arrival order, and tests compare its toString, such as
         * "[onSucceed, onLogout]". Tests call clear() to start a fresh sequence.
         */
        final List<String> got = new ArrayList<>();
        /**
         * Set by both login success and switch-user, so after a switch it holds the new account;
         * product() reads its uid, so a pay must follow a login.
         */
        SsjjFNUser user;

        public void onLoginSucceed(SsjjFNUser u) { user = u; got.add("onLoginSucceed"); }
        public void onLoginFailed(String msg) { got.add("onLoginFailed " + msg); }
        public void onLoginCancel() { got.add("onLoginCancel"); }
        public void onLogout() { got.add("onLogout"); }
        public void onLogoutException(String msg) { got.add("onLogoutException " + msg); }
        public void onSwitchUser(SsjjFNUser u) { user = u; got.add("onSwitchUser"); }
        /**
         * One method serves both the init result and the pay result, so "onSucceed" in got can be
         * either; tests tell them apart by position.
         */
        public void onSucceed() { got.add("onSucceed"); }
        public void onFailed(String msg) { got.add("onFailed " + msg); }
        public void onCancel() { got.add("onCancel"); }
        public void onCompleted() { got.add("onCompleted"); }
        public void onExit() { got.add("onExit"); }
    }

    /**
     * JUnit builds a new test instance per test, so each test gets its own Host, which acts as the
     * user listener and the init, pay and exit listener.
     */
    final Host host = new Host();
    FNAdapterRennoNix2 adapter;

    /** Creates the adapter, sets the user listener and inits, as the example does. */
    private void initAdapter() {
        adapter = new FNAdapterRennoNix2();
        adapter.setUserListener(host);
        adapter.init(activity, host);
        // Runs the queued init work, so the first assertion can expect exactly [onSucceed].
        idle();
    }

    private void login(String name, String pwd) {
        // Waits for any new callback rather than a specific one, so a failure or a cancel also
        // ends the wait; callers check the outcome afterwards.
        int before = host.got.size();
        submitLogin(name, pwd);
        waitFor("login " + name, () -> host.got.size() > before);
    }

    /** Whether an FN log (fnlog/yd) the server got has key = value in its data. */
    private boolean fnLogHas(String key, String value) {
        for (Map<String, String> m : server.received("fnlog/yd")) {
            // Each fnlog/yd request carries its fields as a JSON string under data; optString with
            // a null default means a missing key never matches, since value.equals(null) is false.
            if (value.equals(json(m.get("data")).optString(key, null))) return true;
        }
        return false;
    }

    /** The first dcs event (XSDK.log) of that name the server got, or null. */
    private JSONObject event(String name) {
        List<JSONObject> posts = dcsData(name);
        // A dcs post's data object maps the event name to an array of events; only the first event
        // of the first matching post is returned, e.g. {"select_server":[{"serverId":"7"}]} yields
        // the inner object.
        return posts.isEmpty() ? null : posts.get(0).optJSONArray(name).optJSONObject(0);
    }

    private static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (org.json.JSONException e) {
            // Unparsable text becomes a test failure that shows the text, so callers inside
            // lambdas need no checked exception.
            throw new AssertionError(s, e);
        }
    }

    private SsjjFNProduct product(String price) {
        SsjjFNProduct p = new SsjjFNProduct();
        // Reads host.user, so this may only be called after a login.
        p.uid = host.user.uid;
        p.serverId = "1";
        p.roleId = "r1";
        p.callbackInfo = "cb";
        p.price = price;
        p.productName = "60元宝";
        return p;
    }

    @Test
    public void initRegistersLoginGivesTheFnUserAndTheBlacklistLogsOut() throws Exception {
        // The storage permission is already held when init and registration run.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.setDefault("black_list", "1"); // the online-status reply then forces a logout
        initAdapter();
        assertEquals("[onSucceed]", host.got.toString());
        adapter.login(activity);
        idle();
        click("一键注册");
        // Registration logs the new account straight in, so the wait is on host.user being set.
        waitFor("register and login", () -> host.user != null);
        String name = host.user.name;
        assertEquals(server.suid(name), host.user.uid);
        // ext is a JSON string that holds the server's suid, the username, fixed fnpid and fngid
        // values, and a non-empty access token.
        JSONObject ext = new JSONObject(host.user.ext);
        assertEquals(host.user.uid, ext.getString("suid"));
        assertEquals(name, ext.getString("username"));
        assertEquals("1214", ext.getString("fnpid"));
        assertEquals("YOUR_FN_GAME_ID", ext.getString("fngid"));
        assertFalse(ext.getString("access_token").isEmpty());
        // The registration log travels over HTTP apart from the login callback, so it is polled.
        waitFor("the FN registration log", () -> fnLogHas("username", name));
        waitFor("the forced logout", () -> host.got.contains("onLogout"));
        // The full sequence shows that no failure or other callback came between registration and
        // the forced logout.
        assertEquals("[onSucceed, onLoginSucceed, onLogout]", host.got.toString());
    }

    @Test
    public void switchUserLogoutAndCancel() throws Exception {
        server.addAccount("player1", "secret1");
        // Only the second account's suid is kept, to prove the switch landed on player2.
        String suid2 = server.addAccount("player2", "secret2");
        initAdapter();
        adapter.login(activity);
        idle();
        login("player1", "secret1");
        // switchUser reopens the panel; the second login is reported as onSwitchUser, not
        // onLoginSucceed, as the list at the end expects.
        adapter.switchUser(activity);
        idle();
        login("player2", "secret2");
        assertEquals(suid2, host.user.uid);
        assertEquals("player2", host.user.name);
        adapter.logout(activity);
        adapter.logout(activity); // nobody logged in: nothing to report
        Thread.sleep(1500); // the SDK drops a login within 1.5 s of the last one
        adapter.login(activity);
        idle();
        // Back twice on the panel gives onLoginCancel.
        pressBackTwice();
        assertEquals("[onSucceed, onLoginSucceed, onSwitchUser, onLogout, onLoginCancel]", host.got.toString());
    }

    @Test
    public void payTakesTheFnOrderIdAndAWholePrice() throws Exception {
        server.addAccount("player1", "secret1");
        initAdapter();
        adapter.login(activity);
        idle();
        login("player1", "secret1");
        // Drops the init and login callbacks, so each pay step's outcome can be matched on its
        // own.
        host.got.clear();
        // Keeps the real singleton so the finally block can restore it; without that, the later
        // pays here would also see the failing order service.
        SsjjFNLogManager fnCore = SsjjFNLogManager.getInstance();
        // Replaces the static instance field, so code that fetches SsjjFNLogManager.getInstance()
        // gets an order service that always fails.
        ReflectionHelpers.setStaticField(SsjjFNLogManager.class, "instance", new SsjjFNLogManager() {
            @Override
            public void getOrderId(SsjjFNProduct p, String extJson, SsjjFNOrderListener l) {
                l.onException(new SsjjFNException()); // the order service can't be reached
            }
        });
        try {
            adapter.pay(activity, product("6"), host);
            idle();
        } finally {
            ReflectionHelpers.setStaticField(SsjjFNLogManager.class, "instance", fnCore);
        }
        // A failed order-id request ends the pay with onFailed and a null message.
        assertEquals("[onFailed null]", host.got.toString());
        host.got.clear();
        adapter.pay(activity, product("6.00"), host);
        idle();
        // A price with decimals such as 6.00 is refused with onFailed, and the message quotes the
        // price as given.
        assertEquals("[onFailed 金额格式不正确，price=6.00]", host.got.toString());
        // Neither failed pay reached the server's juveniles_pay endpoint.
        assertTrue(server.received("service/pay/juveniles_pay").isEmpty());

        install("com.tencent.mobileqq", ""); // QQ answers the SDK's probe
        adapter.pay(activity, product("6"), host);
        // pay starts an SDK screen; screen() builds it so its channel list can be found.
        screen();
        waitFor("channel list", () -> text("QQ钱包") != null);
        click("QQ钱包");
        // Opening the installed app shows up as an activity started on the application.
        waitFor("QQ opened", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        // callback_info is a run of digits, then c__cbs__1u__, then the user's uid.
        String callback = server.received("service/pay/order").get(0).get("callback_info");
        assertTrue(callback, callback.matches("\\d+c__cbs__1u__" + host.user.uid));
        // The whole price 6 is sent unchanged as pay_money.
        assertEquals("6", server.received("service/pay/order").get(0).get("pay_money"));
        // The order is marked paid on the server before resume, so the result check that follows
        // finds it paid.
        server.markPaid(server.lastOrderId());
        adapter.onResume(); // back from QQ
        screen();
        // got still holds the 6.00 rejection at index 0, so the success is expected at index 1.
        waitFor("pay result", () -> host.got.size() > 1);
        assertEquals("onSucceed", host.got.get(1));
        // An FN log with paynum 6 shows the payment was logged with the whole price.
        waitFor("the FN pay log", () -> fnLogHas("paynum", "6"));

        // The FN order id is the part before the first "c__", e.g. "123c__cbs__1u__42" gives
        // "123".
        String fnOrderId = callback.substring(0, callback.indexOf("c__"));
        // The pay report sent to red/index/redrulePay takes that FN order id as billing_no and the
        // roleId from this product JSON.
        adapter.invoke(activity, "func_logPayFinish",
                new SsjjFNParams().put("param_pay_productinfo", "{\"roleId\":\"r1\"}"), null);
        waitFor("pay report", () -> !server.received("red/index/redrulePay").isEmpty());
        assertEquals(fnOrderId, server.received("red/index/redrulePay").get(0).get("billing_no"));
        assertEquals("r1", server.received("red/index/redrulePay").get(0).get("role_id"));
    }

    @Test
    public void gameLogsReachTheFnLogAndXsdk() throws Exception {
        server.addAccount("player1", "secret1");
        initAdapter();
        adapter.login(activity);
        idle();
        login("player1", "secret1");
        String uid = host.user.uid;
        // Each log call is checked twice: once in the FN log data, and once as a dcs event.
        adapter.logLoginFinish(uid);
        adapter.logSelectServer("1", "S1", "7");
        adapter.logCreateRole("r1", "Hero", "7", "S1");
        adapter.logRoleLevel("2", "7");
        // The four conditions are polled together because the logs are sent separately and can
        // arrive in any order.
        waitFor("FN logs", () -> fnLogHas("uid", uid) && fnLogHas("rolelevel", "1") && fnLogHas("rolename", "Hero")
                && fnLogHas("level", "2"));
        waitFor("XSDK.log 3, 4, 5", () -> event("select_server") != null && event("create_role") != null
                && event("role_level_change") != null);
        // The dcs serverId is 7, the value passed last to logSelectServer, not its first argument
        // 1.
        assertEquals("7", event("select_server").getString("serverId"));
        assertEquals("r1", event("create_role").getString("roleId"));
        assertEquals("Hero", event("create_role").getString("roleName"));
        assertEquals("2", event("role_level_change").getString("roleLevel"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the gift view waits for the real-name state
        // Calls the real-name state listener registered with SsjjFNSpecial, as the FN host would;
        // with state 1 and loginMode 1, the gift popup shows the code checked below.
        SsjjFNSpecial.getInstance().listeners.get("setCallbackRealNameStateListener")
                .onCallback(1, "", new SsjjFNParams().put("loginMode", "1"));
        idle();
        assertNotNull(text("yy123456"));
    }

    @Test
    public void exitAndThePlatformExitDialog() {
        initAdapter();
        // exit gives onCompleted at once, with no dialog to answer.
        adapter.exit(host);
        adapter.showPlatformExitDialog(host);
        // Cancel on the first dialog gives onCancel; exit on the second gives onExit.
        click("取消");
        adapter.showPlatformExitDialog(host);
        click("退出");
        assertEquals("[onSucceed, onCompleted, onCancel, onExit]", host.got.toString());
    }

    @Test
    public void lifecycleReachesXsdk() {
        initAdapter();
        // Clears earlier log lines, so only the lifecycle calls below are collected.
        ShadowLog.clear();
        adapter.onStop();
        // onStop sets the reporter's private static status to 3; onResume sets it back to 2.
        assertEquals(3, (int) ReflectionHelpers.getStaticField(OnlineStatusReporter.class, "status"));
        adapter.onRestart();
        adapter.onResume();
        assertEquals(2, (int) ReflectionHelpers.getStaticField(OnlineStatusReporter.class, "status"));
        adapter.onPause();
        // A null Intent is accepted and still logged.
        adapter.onActivityResult(1, 0, null);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkConstants.sdkTag)) {
            if (item.msg.startsWith("on")) logged.add(item.msg); // stats threads log under the same tag
        }
        assertEquals("[onStop, onRestart, onResume, onPause, onActivityResult]", logged.toString());
    }
}
