/*
 * Base for the SDK tests. Before each test it starts the test server and points the SDK at it,
 * fixes the Android ID, and restarts the game, which clears the SDK's static state and builds a
 * fresh Activity. The helpers then act like a player: they find shown views across every window by
 * text or hint, click or type, and run the main looper. waitFor polls because HTTP replies come
 * from other threads and are posted to the main looper. screen() turns activities the SDK starts
 * into running ProxyActivity screens, and a default uncaught-exception handler records the crashes
 * the SDK passes on.
 */
package com.rennonix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.sdk.activity.ProxyActivity;
import com.rennonix.stub.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs a test the way a game runs the SDK: a Robolectric Activity, the stand-in server from stubs/ on
 * 127.0.0.1 with SdkConstants pointed at it, and the SDK's own screens found and driven by their texts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** Classes whose static state a game process would start without; cleared before each test. */
    private static final String[] STATEFUL = {
            "com.rennonix.sdk.XSDK", "com.rennonix.sdk.login.LoginManager", "com.rennonix.sdk.device.DeviceInfo",
            "com.rennonix.sdk.crash.CrashHandler", "com.rennonix.sdk.floatball.FloatBall",
            "com.rennonix.sdk.update.UpdateManager", "com.rennonix.sdk.pay.service.PaymentService",
            "com.rennonix.sdk.pay.PayManager", "com.rennonix.sdk.grant.PermissionRequester",
            "com.rennonix.sdk.pay.channel.QqPay", "com.rennonix.sdk.pay.channel.WeChatPay",
            "com.rennonix.sdk.pay.channel.OrderPageLauncher", "com.rennonix.sdk.login.model.AccountDao",
            "com.rennonix.sdk.stats.OnlineStatusReporter", "com.lanvelor.fnsdk.core.log2.LogReportManager"};

    /**
     * A new server per test; it records every request so tests can read them.
     */
    protected StubServer server;
    protected Activity activity;
    /**
     * Every screen built by screen(), kept so that finished ones can be taken through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startSdkWorld() throws Exception {
        // Started first, so the SDK points at it before restartGame builds the Activity.
        server = new StubServer().startAndPoint();
        // A fixed Android ID gives the device the same id in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-android-id");
        restartGame();
    }

    @After
    public void stopServer() {
        // Stopped after each test, so the next test starts with a server that has no recorded
        // requests.
        server.stop();
    }

    /** Nulls the static, non-final object fields (singletons, listeners, timers) of one class. */
    private static void clearStatics(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            // Only static, non-final fields of object type other than String are nulled;
            // primitives and Strings keep their values, and final fields are not touched.
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                f.setAccessible(true);
                Object old = f.get(null);
                // A Timer left in a field is cancelled first, or its thread would keep running the
                // previous process's tasks.
                if (old instanceof java.util.Timer) ((java.util.Timer) old).cancel();
                f.set(null, null);
            }
        }
    }

    /** The game process restarted: the SDK's static state dropped, saved files kept, a new Activity. */
    protected void restartGame() throws Exception {
        for (String name : STATEFUL) {
            // Class.forName also runs the class's static initialiser if it has not run yet; the
            // statics are nulled after that.
            clearStatics(Class.forName(name));
        }
        // Receivers registered by the last process would otherwise still hear this one's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // setup() takes the Activity through create, start and resume, like a launched game.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** XSDK.init as a game calls it; returns the listener. */
    protected Recorder initSdk() {
        InitInfo info = new InitInfo();
        // Fixed client values; the pay report test expects client_id 1001.
        info.clientId = "1001";
        info.clientKey = "test-key";
        info.channel = "test-channel";
        Recorder r = new Recorder();
        XSDK.getInstance().init(activity, info, r);
        // Delivers init's queued main-looper work; replies from the server may still need waitFor.
        idle();
        return r;
    }

    /** The events part ("data") of each stats POST the server got that carries events named name, oldest first. */
    protected List<JSONObject> dcsData(String name) {
        List<JSONObject> out = new ArrayList<>();
        // The requests received on the empty path are the stats posts; each post's data field
        // holds JSON whose inner data object maps event names to arrays.
        for (Map<String, String> p : server.received("")) {
            try {
                JSONObject data = new JSONObject(p.get("data")).optJSONObject("data");
                // Posts without that event name are skipped, so the list keeps only those that
                // carry it, in arrival order.
                if (data != null && data.has(name)) out.add(data);
            } catch (JSONException e) {
                // Unparsable post data fails the test and shows the data.
                throw new AssertionError(p.get("data"), e);
            }
        }
        return out;
    }

    /** XSDK.login: the game asks for the login panel; returns the game's listener. */
    protected Recorder openPanel() {
        Recorder r = new Recorder();
        XSDK.getInstance().login(activity, r);
        idle();
        return r;
    }

    /** The shown login panel filled in and "立即登录" pressed. */
    protected static void submitLogin(String user, String pwd) {
        type("用户名", user);
        type("密码", pwd);
        click("立即登录");
    }

    /** Logs in through the panel as the player does; returns the game's listener once it has its answer. */
    protected Recorder loginWithPanel(String user, String pwd) {
        Recorder r = openPanel();
        submitLogin(user, pwd);
        // Waits for any outcome, so the returned Recorder may hold a failure or a cancel; callers
        // check which.
        waitFor("login", r::done);
        return r;
    }

    /** Builds the SDK screen the code last started (as the system would), after closing the finished ones. */
    protected Activity screen() {
        // The start may come from a background reply, so it is polled before being taken.
        waitFor("an SDK screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so each started screen is built only once.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Finished screens are destroyed first, so their windows no longer count as shown once the
        // new screen is up.
        closeFinished();
        // Every SDK screen runs as ProxyActivity with the intent the SDK started.
        ActivityController<ProxyActivity> c = Robolectric.buildActivity(ProxyActivity.class, i).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    private void closeFinished() {
        for (ActivityController<?> c : screens) {
            // Only screens that are finishing and not yet destroyed are taken down, so calling
            // this again does nothing to ones already closed.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        idle();
    }

    /** An app installed that answers intents with the data uri. */
    protected static void install(String pkg, String uri) {        PackageInfo info = new PackageInfo();
        // The package is registered as installed, then an activity in it named pkg.Main is made to
        // resolve intents whose data is the given uri.
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent().setData(Uri.parse(uri)), ri);
    }

    /** Back pressed twice on the topmost window. */
    protected static void pressBackTwice() {
        // The newest shown window is last in windows(), so both presses go to the top dialog or
        // screen.
        View top = windows().get(windows().size() - 1);
        for (int i = 0; i < 2; i++) {
            // Each press is a down event then an up event, and the looper runs after each press.
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
        }
    }

    protected static void idle() {
        // Runs everything due now on the main looper; the looper clock does not move, so delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where the HTTP replies arrive) until cond holds, or fails after 20 s (one wait spans the stats timer's 8 s retry). */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // 20 s of real time, since server and network threads run on real time while the looper
        // clock stands still.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // A short real sleep gives background threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The root views of every window on screen (activity, dialogs, popups), newest last. */
    protected static List<View> windows() {
        // WindowManagerGlobal's private mViews list holds every added root view in the order
        // added, so the last one is the newest.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) if (v.isShown()) shown.add(v);
        return shown;
    }

    /** The shown views of the given type, across all windows, newest window first. */
    protected static <T extends View> List<T> all(Class<T> type) {
        List<T> out = new ArrayList<>();
        List<View> roots = windows();
        // Walks the roots from the newest, so views in the top dialog come before those under it
        // and text() finds them first.
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // A view that is not shown hides its whole subtree, so its children are skipped.
        if (!v.isShown()) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    /** The shown TextView (or button) whose text is exactly text, or null. */
    protected static TextView text(String text) {
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters; the first match in newest-window order is returned.
        for (TextView t : all(TextView.class)) if (text.contentEquals(t.getText())) return t;
        return null;
    }

    /** Clicks the shown view with that text (or its clickable parent) and runs the looper. */
    protected static void click(String text) {
        TextView t = text(text);
        // The failure lists every shown text and hint, to show which label was expected.
        if (t == null) fail("no view shows \"" + text + "\"; shown: " + shownTexts());
        View v = t;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** click(text), then the pause a user takes before the next tap: the fake clock runs 500 ms, so page slides finish. */
    protected static void tap(String text) {
        click(text);
        // idleFor moves the looper clock forward 500 ms and runs what falls due, unlike idle().
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Types into the shown EditText whose hint is hint. */
    protected static EditText type(String hint, String value) {
        for (EditText e : all(EditText.class)) {
            // Fields without a hint are skipped; the first field with that hint, in newest-window
            // order, gets the text.
            if (e.getHint() != null && hint.contentEquals(e.getHint())) {
                e.setText(value);
                idle();
                return e;
            }
        }
        fail("no field hinted \"" + hint + "\"");
        // Never reached after fail; it is there only because the method must return.
        return null;
    }

    protected static List<String> shownTexts() {
        List<String> out = new ArrayList<>();
        for (TextView t : all(TextView.class)) {
            // Each text, then its hint in brackets if it has one; an empty field hinted 用户名 gives
            // "[用户名]".
            out.add(t.getText() + (t.getHint() != null ? "[" + t.getHint() + "]" : ""));
        }
        return out;
    }

    /** What the SDK's CrashHandler passed on to the handler it found: the stand-in for Android's runtime handler. */
    protected final List<Throwable> crashesForwarded = new ArrayList<>();
    /**
     * The default handler from before the test, put back after it.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;

    /** Without a runtime handler, CrashLogManager.forwardException would System.exit the test JVM. */
    @Before
    public void installRuntimeHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception on any thread is recorded here instead of reaching the previous
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashesForwarded.add(e));
    }

    @After
    public void restoreRuntimeHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** An SdkListener that records what the SDK told the game. */
    public static class Recorder implements SdkListener {
        public final List<Bundle> successes = new ArrayList<>();
        public final List<String> failures = new ArrayList<>();
        public int cancels;

        @Override
        public void onSuccess(Bundle data) {
            successes.add(data);
        }

        @Override
        public void onFailure(int code, String msg) {
            // Code and message are joined as "code:msg", so an empty message leaves "code:", which
            // the update tests compare against.
            failures.add(code + ":" + msg);
        }

        @Override
        public void onCancel() {
            cancels++;
        }

        /**
         * True once the SDK has answered in any way: a success, a failure or a cancel.
         */
        public boolean done() {
            return !successes.isEmpty() || !failures.isEmpty() || cancels > 0;
        }
    }
}
