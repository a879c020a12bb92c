/*
 * Checks the failure paths of login and registration. A server refusal shows the server's message
 * as the latest toast while the same page stays. A malformed phone number is refused before any
 * request. An unreachable server fails the login listener and toasts the same message. Except in
 * that last case, nothing reaches the login listener.
 */
package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennonix.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginErrorsTest extends SdkTestBase {

    private static void waitForMessage(String msg) {
        // Compares only the newest toast, and exactly, so earlier toasts neither satisfy nor block
        // the wait.
        waitFor("\"" + msg + "\"", () -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverRefusalsShowTheirMessageAndThePageStays() {
        server.addAccount("player1", "secret1");
        initSdk();
        Recorder r = openPanel();
        submitLogin("player1", "wrong99");
        waitForMessage("用户名或密码错误");
        assertNotNull(text("立即登录"));

        tap("帐号注册");
        tap("用户名注册");
        type("用户名（3-20个字符）", "player1");
        type("密码（6-20个字符）", "secret2");
        click("完成注册");
        waitForMessage("用户名已被注册！");
        assertNotNull(text("完成注册"));
        // The refused registration leaves the existing account's password untouched.
        assertEquals("secret1", server.password("player1"));

        tap("手机号注册");
        type("请输入手机号", "13800000001");
        click("下一步");
        waitFor("sms page", () -> text("已向您手机发送短信验证码，请查收") != null);
        // Chooses a code that is sure to differ from the one sent: if it was 000000, 111111 is
        // typed instead.
        type("请输入短信验证码", server.lastSmsCode("13800000001").equals("000000") ? "111111" : "000000");
        type("请设定密码（6-20个字符）", "secret1");
        click("完成注册");
        waitForMessage("验证码错误");
        assertNotNull(text("完成注册"));
        // No account is created under the phone number after the wrong code.
        assertFalse(server.hasAccount("13800000001"));
        assertFalse(r.done());
    }

    @Test
    public void phoneFormatIsCheckedBeforeAnyRequest() {
        initSdk();
        openPanel();
        tap("帐号注册");
        type("请输入手机号", "2380000000");
        click("下一步");
        // The client rejects this number, so no code request is ever sent.
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("oauth2/phone_code").isEmpty());
    }

    @Test
    public void unreachableServerFailsTheLoginAndThePanelStays() {
        initSdk();
        Recorder r = openPanel();
        // The server stops after init and the panel have already loaded, so only the login request
        // meets it down.
        server.stop();
        submitLogin("player1", "secret1");
        waitFor("failure", r::done);
        assertEquals(1, r.failures.size());
        // The failure string is split at its first colon, and everything after it must equal the
        // toast. For example, "x:no route" shows "no route".
        assertEquals(r.failures.get(0).split(":", 2)[1], ShadowToast.getTextOfLatestToast());
        assertNotNull(text("立即登录"));
    }
}
