/*
 * Covers how a player gets a session: panel login, automatic login from the saved account after a
 * restart, picking or deleting saved accounts, registration by name, phone or one key, guest
 * login, and password reset. Each test checks the Bundle handed to the login listener and the
 * requests recorded by `server`. restartGame followed by initSdk stands for a new launch, so
 * anything that survives it was persisted by the SDK.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.SdkTestBase;
import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.device.DeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginSendsTheSessionBundle() {
        String suid = server.addAccount("player1", "secret1");
        // External storage is mounted so that writing there is possible; the check at the end then
        // shows the accounts were still not put there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "storageState", null);   // read afresh, as in a new process
        initSdk();
        Bundle b = loginWithPanel("player1", "secret1").successes.get(0);
        assertEquals(suid, b.getString("suid"));
        assertEquals("player1", b.getString("username"));
        assertEquals("player1", server.received("oauth2/login").get(0).get("user"));
        // The exact key set is fixed, so an added or missing key fails the test.
        assertEquals(new HashSet<>(Arrays.asList("access_token", "expires_in", "suid", "username", "timestamp", "signStr",
                "targetServerId", "comeFrom", "verifyToken")), b.keySet());
        assertFalse(b.getString("access_token").isEmpty() || b.getString("timestamp").isEmpty());
        // list returns null when the directory does not exist, which counts as nothing shared.
        String[] shared = new File(Environment.getExternalStorageDirectory(), SdkConstants.sdkTag + "/file").list((d, n) -> n.endsWith(".0"));
        assertTrue(shared == null || shared.length == 0);   // the saved accounts stay in the app's own storage
    }

    @Test
    public void secondLoginUsesTheSavedAccountWithoutThePanel() throws Exception {
        String suid = server.addAccount("player1", "secret1");
        initSdk();
        loginWithPanel("player1", "secret1");
        restartGame();
        initSdk();
        Recorder r = openPanel();
        // The panel never appears: the saved account logs in by auto_login, exactly once.
        assertNull(text("立即登录"));
        waitFor("auto login", r::done);
        assertEquals(suid, r.successes.get(0).getString("suid"));
        assertEquals(1, server.received("service/user/auto_login").size());
    }

    @Test
    public void savedAccountIsPickedOrDeletedOnThePanelList() throws Exception {
        String suid1 = server.addAccount("player1", "secret1");
        server.addAccount("layer1", "secret2");   // a name that "player1" ends with
        initSdk();
        loginWithPanel("player1", "secret1");
        Recorder r = new Recorder();
        XSDK.getInstance().switchUser(activity, r);
        idle();
        submitLogin("layer1", "secret2");
        waitFor("layer1", r::done);
        restartGame();
        initSdk();
        Recorder picked = new Recorder();
        XSDK.getInstance().switchUser(activity, picked);
        idle();
        // type returns the name field; the image button beside it opens the saved accounts list.
        clickImageBesides(type("用户名", "layer1"));   // the arrow opens the saved accounts
        // Picks the other saved account than the one typed, so its stored login must win over the
        // text.
        click("player1");
        click("立即登录");
        waitFor("auto login of the picked account", picked::done);
        assertEquals(suid1, picked.successes.get(0).getString("suid"));
        // Picking a saved account logs in by auto_login, not by the password form.
        assertEquals(1, server.received("service/user/auto_login").size());

        restartGame();
        initSdk();
        XSDK.getInstance().switchUser(activity, new Recorder());
        idle();
        clickImageBesides(type("用户名", "layer1"));
        clickImageBesides(text("layer1"));             // its row's delete button
        click("确定");
        assertNull(text("layer1"));
        // Only player1 is left in LoginManager's saved list after the deletion.
        assertEquals(1, LoginManager.getInstance().getUserList().size());   // gone from the saved history
    }

    @Test
    public void registerByUserNameTellsLoginAndRegisterListeners() {
        initSdk();
        Recorder reg = new Recorder();
        // Registration must notify this listener as well as the login listener, with the same
        // suid.
        XSDK.getInstance().setRegisterListener(reg);
        Recorder r = openPanel();
        tap("帐号注册");
        tap("用户名注册");
        type("用户名（3-20个字符）", "newuser1");
        type("密码（6-20个字符）", "secret1");
        click("完成注册");
        waitFor("register", r::done);
        assertEquals("secret1", server.password("newuser1"));
        assertEquals(server.suid("newuser1"), r.successes.get(0).getString("suid"));
        assertEquals(server.suid("newuser1"), reg.successes.get(0).getString("suid"));
    }

    @Test
    public void registerByPhoneWithTheSmsCode() {
        initSdk();
        Recorder r = openPanel();
        tap("帐号注册");
        type("请输入手机号", "13800000001");
        click("下一步");
        waitFor("sms page", () -> text("已向您手机发送短信验证码，请查收") != null);
        type("请输入短信验证码", server.lastSmsCode("13800000001"));
        type("请设定密码（6-20个字符）", "secret1");
        click("完成注册");
        waitFor("phone register", r::done);
        assertEquals(server.suid("13800000001"), r.successes.get(0).getString("suid"));
        assertEquals("13800000001", server.phone("13800000001"));
    }

    @Test
    public void oneKeyRegisterLogsInAndSavesTheCredentialsPicture() {
        // Write permission lets the one-key flow save a picture named after the new account in
        // external storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initSdk();
        Recorder reg = new Recorder();
        XSDK.getInstance().setRegisterListener(reg);
        Recorder r = openPanel();
        click("一键注册");
        waitFor("one-key register and login", r::done);
        String name = r.successes.get(0).getString("username");
        assertEquals(server.suid(name), r.successes.get(0).getString("suid"));
        assertEquals(name, reg.successes.get(0).getString("username"));
        assertEquals(name, server.received("oauth2/login").get(0).get("user"));
        String[] pics = Environment.getExternalStorageDirectory().list((d, n) -> n.startsWith("游戏账号：" + name + "_"));
        assertEquals(1, pics.length);
    }

    @Test
    public void guestLoginTwiceOnOneDeviceGivesTheSameGuest() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed device id ties the guest account to this device.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        initSdk();
        XSDK.getInstance().setIsShowTempLogin(true);
        Recorder reg = new Recorder();
        XSDK.getInstance().setRegisterListener(reg);
        Recorder first = openPanel();
        // A non-JSON temp_key body makes the guest attempt fail with its toast; setting null
        // afterwards restores the normal reply.
        server.setBody("service/verify/temp_key", "<html><body>502 Bad Gateway</body></html>");
        click("一键试玩");
        waitFor("guest failure", () -> "获取游客帐号失败，请注册或者使用正式帐号登录！".equals(ShadowToast.getTextOfLatestToast()));
        server.setBody("service/verify/temp_key", null);
        click("一键试玩");
        waitFor("guest login", first::done);
        // The register listener fires for a newly created guest, with the same suid the login
        // listener got.
        assertEquals(first.successes.get(0).getString("suid"), reg.successes.get(0).getString("suid"));   // a new guest
        XSDK.getInstance().logout(activity, new Recorder());
        restartGame();
        initSdk();
        XSDK.getInstance().setIsShowTempLogin(true);
        Recorder second = openPanel();
        click("一键试玩");
        waitFor("second guest login", second::done);
        assertEquals(first.successes.get(0).getString("suid"), second.successes.get(0).getString("suid"));
        // The second temp_reg call carries a non-empty sydid, which is how the same guest comes
        // back.
        assertFalse(server.received("oauth2/temp_reg").get(1).get("sydid").isEmpty());   // the device kept its guest id
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() {
        String suid = server.addAccount("player1", "secret1");
        server.setPhone("player1", "13800000002");
        initSdk();
        Recorder r = openPanel();
        tap("忘记密码");
        type("请输入手机号", "13800000002");
        click("获取验证码");
        // Waits on the server instead of a toast, since the code must exist before it can be
        // typed.
        waitFor("sms code", () -> server.lastSmsCode("13800000002") != null);
        type("请输入短信验证码", server.lastSmsCode("13800000002"));
        type("请设定新密码（6-20个字符）", "secret9");
        click("确定");
        waitFor("back on the login panel", () -> text("立即登录") != null);
        assertEquals("secret9", server.password("player1"));
        submitLogin("player1", "secret9");
        waitFor("login", r::done);
        assertEquals(suid, r.successes.get(0).getString("suid"));
    }

    /** Clicks the image button beside v (same parent). */
    private static void clickImageBesides(View v) {
        ViewGroup g = (ViewGroup) v.getParent();
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof ImageButton) g.getChildAt(i).performClick();
        idle();
    }
}
