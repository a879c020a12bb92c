/*
 * Covers what a player can do with an account through the SDK's screens: change the password by
 * the old one or by SMS, the phone-binding and real-name pages forced after login, the
 * anti-addiction dialog, logout, switching user, cancelling, the urgent notice, customer service
 * and input checks. Each test seeds accounts on `server`, logs in through loginAs, then drives
 * views by their visible texts. It waits for toasts or server state before asserting. restartGame
 * followed by initSdk stands for a new launch, so whatever survives it was kept by the SDK.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rennonix.sdk.SdkTestBase;
import com.rennonix.sdk.XSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends SdkTestBase {
    /**
     * The toast every SMS flow waits for once a code request succeeds.
     */
    private static final String SMS_SENT = "验证码已发送至您的手机，请注意查收";

    /** init, then the panel filled in and "立即登录" pressed; returns the game's login listener. */
    private Recorder loginAs(String name, String pwd) {
        // Runs init itself, so callers must not init again before calling this.
        initSdk();
        return loginWithPanel(name, pwd);
    }

    /** Taps the float ball: the user centre opens on its "我的" tab (activity closed). */
    private void openUserCentre() {
        // Takes the first ImageView on screen as the float ball. That holds only while the ball is
        // the only ImageView, as the logout test asserts right after login.
        all(ImageView.class).get(0).performClick();
        idle();
        assertNotNull(text("我的账号"));
    }

    @Test
    public void changePasswordFromUserCentre() throws Exception {
        server.addAccount("alice", "secret1");
        // With the activity closed, the user centre opens on 我的, which openUserCentre expects.
        server.setActivityOpen(false);
        loginAs("alice", "secret1");
        openUserCentre();
        click("修改密码");
        type("旧密码", "secret1");
        type("请设定新密码（6-20个字符）", "secret2");
        click("确定");
        waitFor("change_password", () -> ShadowToast.showedToast("密码修改成功"));
        assertEquals("secret2", server.password("alice"));
        // The password dialog has closed, so its SMS option is no longer shown.
        assertNull(text("使用手机验证码修改"));

        // After a restart, auto login with the saved credentials is refused. There is one
        // auto_login call and a toast, the panel comes back, and the listener never completes.
        restartGame();
        Recorder r = new Recorder();
        initSdk();
        XSDK.getInstance().login(activity, r);
        waitFor("auto_login refused", () -> text("立即登录") != null);
        assertEquals(1, server.received("service/user/auto_login").size());
        assertTrue(ShadowToast.showedToast("您已修改密码，请重新登录"));
        assertFalse(r.done());
    }

    @Test
    public void changePasswordBySms() {
        server.addAccount("bob", "secret1");
        server.setPhone("bob", "13800000001");
        server.setActivityOpen(false);
        loginAs("bob", "secret1");
        openUserCentre();
        click("修改密码");
        click("使用手机验证码修改");
        click("获取验证码");
        waitFor("sms", () -> ShadowToast.showedToast(SMS_SENT));
        // The code is read back from the server, as the player would read it from the SMS.
        type("请输入短信验证码", server.lastSmsCode("13800000001"));
        type("请设定新密码（6-20个字符）", "secret3");
        click("确定");
        waitFor("change_pwd_by_phone", () -> ShadowToast.showedToast("密码修改成功"));
        assertEquals("secret3", server.password("bob"));
    }

    @Test
    public void bindPhoneForcedAfterLogin() {
        server.addAccount("carol", "secret1");
        // bindPhone "0" forces the bind page, but only after the login itself has already
        // succeeded.
        server.set("carol", "bindPhone", "0");
        Recorder r = loginAs("carol", "secret1");
        assertEquals("carol", r.successes.get(0).getString("username"));
        waitFor("bind page", () -> text("绑定手机号码能增强账号安全性") != null);
        type("请输入手机号", "13800000002");
        click("获取验证码");
        waitFor("sms", () -> ShadowToast.showedToast(SMS_SENT));
        type("请输入短信验证码", server.lastSmsCode("13800000002"));
        click("确定");
        waitFor("bind_phone", () -> ShadowToast.showedToast("手机号绑定成功"));
        assertEquals("13800000002", server.phone("carol"));
        assertNull(text("绑定手机号码能增强账号安全性"));
    }

    @Test
    public void realNameForcedAfterLogin() {
        server.addAccount("dave", "secret1");
        server.set("dave", "real_name", "0");
        loginAs("dave", "secret1");
        waitFor("real-name page", () -> text("根据国家规定，游戏用户需进行实名认证。") != null);
        type("真实姓名", "张三");
        // Passes the client check; the number used in bindAndRealNameRefuseBadInput differs in two
        // digits and is refused before any request.
        type("身份证号码", "440106198101010155");
        click("确定");
        waitFor("real_name", () -> ShadowToast.showedToast("认证成功"));
        // "2" is the state a successful verification leaves on the server.
        assertEquals("2", server.get("dave", "real_name"));
        assertNull(text("根据国家规定，游戏用户需进行实名认证。"));
    }

    @Test
    public void antiAddictionDialogAtLogin() {
        server.addAccount("erin", "secret1");
        server.set("erin", "indulge", "1");
        loginAs("erin", "secret1");
        Recorder logout = new Recorder();
        XSDK.getInstance().floatWindowOrAntiAddiction(activity, logout);
        waitFor("dialog", () -> text("防沉迷提醒") != null);
        // Acknowledging the dialog completes the listener passed to floatWindowOrAntiAddiction
        // with one null success.
        click("知道了");
        assertEquals(1, logout.successes.size());
        assertNull(logout.successes.get(0));
        assertNull(text("防沉迷提醒"));
    }

    @Test
    public void logout() throws Exception {
        server.addAccount("fred", "secret1");
        loginAs("fred", "secret1");
        // After login the float ball is the only ImageView; logout must remove it and report one
        // null success.
        assertEquals(1, all(ImageView.class).size());
        Recorder r = new Recorder();
        XSDK.getInstance().logout(activity, r);
        idle();
        assertEquals(1, r.successes.size());
        assertNull(r.successes.get(0));
        assertTrue(all(ImageView.class).isEmpty());

        // Logout also forgets auto login: after a restart the panel shows and auto_login is never
        // called.
        restartGame();
        initSdk();
        openPanel();
        assertNotNull(text("立即登录"));
        assertTrue(server.received("service/user/auto_login").isEmpty());
    }

    @Test
    public void switchUser() {
        server.addAccount("gina", "secret1");
        server.addAccount("hank", "secret2");
        loginAs("gina", "secret1");
        Recorder r = new Recorder();
        // Switching user shows the panel without auto login, and the listener receives the newly
        // entered account.
        XSDK.getInstance().switchUser(activity, r);
        idle();
        submitLogin("hank", "secret2");
        waitFor("switched", r::done);
        assertTrue(server.received("service/user/auto_login").isEmpty());
        assertEquals(server.suid("hank"), r.successes.get(0).getString("suid"));
        assertEquals("hank", r.successes.get(0).getString("username"));
    }

    @Test
    public void cancelByBackTwice() {
        initSdk();
        Recorder r = new Recorder();
        XSDK.getInstance().login(activity, r);
        idle();
        // Two back presses cancel the login once and close the panel.
        pressBackTwice();
        assertEquals(1, r.cancels);
        assertNull(text("立即登录"));
    }

    @Test
    public void urgentNoticeAfterLogin() {
        server.addAccount("ivy", "secret1");
        server.setUrgentNotice("今晚停服维护");
        loginAs("ivy", "secret1");
        waitFor("notice page", () -> text("紧急公告") != null);
        WebView page = all(WebView.class).get(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "service/sdk/notice_details?client_id=1001&type=2"));
        // The first ImageButton is the notice page's close button.
        all(ImageButton.class).get(0).performClick();
        idle();
        assertNull(text("紧急公告"));
    }

    @Test
    public void customerService() {
        server.addAccount("jack", "secret1");
        server.setActivityOpen(false);
        initSdk();
        Recorder r = openPanel();
        click("客服");
        assertNotNull(text("添加客服QQ：123456789"));
        // The dialog's close view is found by its id in the newest window.
        windows().get(windows().size() - 1).findViewById(10017).performClick();
        idle();
        assertNull(text("添加客服QQ：123456789"));

        // Closing the dialog leaves the same panel usable for a normal login.
        submitLogin("jack", "secret1");
        waitFor("login", r::done);
        openUserCentre();
        click("联系客服");
        assertNotNull(text("添加客服QQ：123456789"));
    }

    @Test
    public void bindAndRealNameRefuseBadInput() {
        server.addAccount("kate", "secret1");
        server.set("kate", "bindPhone", "0");
        server.set("kate", "real_name", "0");
        loginAs("kate", "secret1");
        waitFor("bind page", () -> text("绑定手机号码能增强账号安全性") != null);
        // A too-short number is refused on the client, so no phone_code request is sent.
        type("请输入手机号", "1380000");
        click("获取验证码");
        assertTrue(ShadowToast.showedToast("手机号格式不对"));
        assertTrue(server.received("oauth2/phone_code").isEmpty());

        type("请输入手机号", "13800000003");
        click("获取验证码");
        waitFor("sms", () -> ShadowToast.showedToast(SMS_SENT));
        // Chooses a code that is sure to differ from the one sent: if it was 000000, 111111 is
        // typed instead.
        type("请输入短信验证码", server.lastSmsCode("13800000003").equals("000000") ? "111111" : "000000");
        click("确定");
        waitFor("refused", () -> ShadowToast.showedToast("验证码错误"));
        // A wrong code leaves the phone empty and the bind page open.
        assertEquals("", server.phone("kate"));
        assertNotNull(text("绑定手机号码能增强账号安全性"));

        // Closing the bind page through LoginManager's bindPhoneView reveals the real-name page
        // queued behind it.
        LoginManager.getInstance().bindPhoneView.closeButton.performClick();
        idle();
        type("真实姓名", "张三");
        type("身份证号码", "440106198113010155");
        click("确定");
        assertTrue(ShadowToast.showedToast("请使用正确的身份证号码"));
        assertTrue(server.received("service/user/real_name").isEmpty());
    }
}
