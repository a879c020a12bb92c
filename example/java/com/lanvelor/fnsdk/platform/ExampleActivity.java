/*
 * Builds a scrollable test screen whose buttons drive FNAdapterRennoNix2 directly from the UI
 * thread. The uid from the latest login or switch-user callback is kept in a field and reused by
 * pay and logLoginFinish. The price and name fields are read only when a product is built. The
 * screen's lifecycle and activity results are passed on to the same adapter instance for the whole
 * life of the screen.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * Example (not in the SDK jar): a game together with the FN host's part. It creates the adapter, sets its
 * user listener, shows the privacy tip, then calls init; one button per adapter call. Every FN callback is
 * printed and listed on screen. It lives in the adapter's package for the package-private constructor.
 */
public class ExampleActivity extends Activity {
    /**
     * Created together with the Activity, before onCreate runs, so the FNConfig ids are already
     * set when the init button copies them.
     */
    final FNAdapterRennoNix2 adapter = new FNAdapterRennoNix2();
    private LinearLayout page;
    private TextView callbacks;
    private EditText price, productName;
    /**
     * Starts empty, so pressing pay or logLoginFinish before any login sends an empty uid; only
     * onLoginSucceed and onSwitchUser change it, and onLogout leaves the last value in place.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
        // The user listener is set before any button exists, so every login result the adapter
        // reports has somewhere to go.
        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser user) {
                uid = user.uid;
                print("onLoginSucceed uid=" + user.uid + " name=" + user.name + " ext=" + user.ext);
            }
            public void onLoginFailed(String msg) { print("onLoginFailed " + msg); }
            public void onLoginCancel() { print("onLoginCancel"); }
            public void onLogout() { print("onLogout"); }
            public void onLogoutException(String msg) { print("onLogoutException " + msg); }
            public void onSwitchUser(SsjjFNUser user) {
                uid = user.uid;
                print("onSwitchUser uid=" + user.uid + " name=" + user.name);
            }
        });
        // Init goes through the privacy tip instead of calling adapter.init at once; each press
        // starts a new compliance request and, once the tip ends, another init.
        button("init", new Runnable() { public void run() { privacyTipThenInit(); } });
        button("login", new Runnable() { public void run() { adapter.login(ExampleActivity.this); } });
        // The default texts are only starting values; product() reads both fields at the moment
        // pay or logPayFinish is pressed, and the price goes on as typed, with no check that it is
        // a number.
        price = field("价格", "6");
        productName = field("商品名", "60元宝");
        button("pay", new Runnable() { public void run() { adapter.pay(ExampleActivity.this, product(), payListener); } });
        button("switchUser", new Runnable() { public void run() { adapter.switchUser(ExampleActivity.this); } });
        button("logout", new Runnable() { public void run() { adapter.logout(ExampleActivity.this); } });
        button("logLoginFinish", new Runnable() { public void run() { adapter.logLoginFinish(uid); } });
        // The log buttons send fixed sample ids ("r1", "S1", "1") so each call can be watched on
        // its own; only logLoginFinish uses a live value, the current uid.
        button("logSelectServer", new Runnable() { public void run() { adapter.logSelectServer("1", "S1", "1"); } });
        button("logCreateRole", new Runnable() { public void run() { adapter.logCreateRole("r1", "Hero", "1", "S1"); } });
        button("logRoleLevel", new Runnable() { public void run() { adapter.logRoleLevel("2", "1"); } });
        button("logEnterGame", new Runnable() { public void run() { adapter.logEnterGame("r1", "Hero", "2", "1", "S1"); } });
        button("logPayFinish", new Runnable() { public void run() {
            // logPayFinish has no direct method here, so it goes through the generic invoke with a
            // function name and the product under "param_pay_productinfo"; the return value of
            // invoke is printed in place of a callback.
            SsjjFNParams params = new SsjjFNParams().put("param_pay_productinfo", product());
            print("invoke func_logPayFinish -> " + adapter.invoke(ExampleActivity.this, "func_logPayFinish", params, null));
        } });
        button("showPlatformExitDialog", new Runnable() { public void run() {
            adapter.showPlatformExitDialog(new SsjjFNExitDialogListener() {
                public void onExit() { print("exit dialog onExit"); }
                public void onCancel() { print("exit dialog onCancel"); }
            });
        } });
        button("exit", new Runnable() { public void run() {
            adapter.exit(new SsjjFNExitListener() { public void onCompleted() { print("exit onCompleted"); } });
        } });
        // Added after every button, so the callback list sits at the bottom; print reads this
        // field, so nothing may print before this line runs.
        callbacks = new TextView(this);
        page.addView(callbacks);
    }

    /** The host's gate: the compliance config decides whether the privacy tip shows; agree or skip, init goes on. */
    private void privacyTipThenInit() {
        // the host's own ids, which the compliance request sends (the adapter's constructor filled FNConfig)
        SsjjFNLogManager.fnGameId = FNConfig.fn_gameId;
        SsjjFNLogManager.fnPlatId = FNConfig.fn_platformId;
        // The same callback is passed for both agree and skip, so init runs however the tip ends;
        // only the printed message shows which way it went.
        PrivacyTipDialogManager.PrivacyCallback goOn = new PrivacyTipDialogManager.PrivacyCallback() {
            public void onResult(UerPrivacyEntry entry, String msg) {
                print("privacy tip: " + msg);
                adapter.init(ExampleActivity.this, new SsjjFNInitListener() {
                    public void onSucceed() { print("init onSucceed"); }
                    public void onFailed(String msg) { print("init onFailed " + msg); }
                });
            }
        };
        // A fresh manager per press; it keeps the callbacks in its own fields until the compliance
        // reply arrives.
        new PrivacyTipDialogManager().checkPrivacyTip(this, goOn, goOn);
    }

    /**
     * Builds a new product on every call, so a pay always carries the current uid and field texts;
     * serverId and roleId match the sample values the log buttons send.
     */
    private SsjjFNProduct product() {
        SsjjFNProduct p = new SsjjFNProduct();
        p.uid = uid;
        p.serverId = "1";
        p.roleId = "r1";
        p.callbackInfo = "example";
        p.price = price.getText().toString();
        p.productName = productName.getText().toString();
        return p;
    }

    /**
     * One listener serves every pay press, so results of overlapping payments cannot be told apart
     * in the list.
     */
    private final SsjjFNPayListener payListener = new SsjjFNPayListener() {
        public void onSucceed() { print("pay onSucceed"); }
        public void onFailed(String msg) { print("pay onFailed " + msg); }
        public void onCancel() { print("pay onCancel"); }
    };

    /**
     * Appends to the TextView, so it must be called on the main thread; the same line also goes to
     * standard output with a fixed "FN callback: " prefix.
     */
    void print(String line) {
        System.out.println("FN callback: " + line);
        callbacks.append(line + "\n");
    }

    /**
     * Buttons appear in the order of the calls in onCreate, and the action runs on the main thread
     * inside the click.
     */
    private void button(String text, final Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { action.run(); }
        });
        page.addView(b);
    }

    /**
     * The hint only shows once the preset value is cleared.
     */
    private EditText field(String hint, String value) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setText(value);
        page.addView(e);
        return e;
    }

    // The host forwards the game Activity's lifecycle to the adapter.
    @Override protected void onRestart() { super.onRestart(); adapter.onRestart(); }
    /**
     * Each override calls super first and then the adapter, so the adapter sees the Activity
     * already in its new state.
     */
    @Override protected void onResume() { super.onResume(); adapter.onResume(); }
    @Override protected void onPause() { super.onPause(); adapter.onPause(); }
    @Override protected void onStop() { super.onStop(); adapter.onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); adapter.onDestroy(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the adapter starts for a result come back to this Activity, so they
        // are handed on here or the adapter never sees them.
        adapter.onActivityResult(requestCode, resultCode, data);
    }
}
