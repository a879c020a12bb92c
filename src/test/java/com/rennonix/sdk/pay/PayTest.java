/*
 * Drives XSDK.pay end to end from the game's activity: each test logs in through the login panel,
 * pays for one fixed product, opens the pay screen and taps a channel by its label. The test then
 * plays the outside party by hand (the WeChat or QQ app, the browser cashier, or the WebView
 * engine), marks the order paid on the test server where needed, and reads the outcome from the
 * Recorder handed to pay. Whenever the SDK starts an activity, the test calls screen() before
 * waiting on that screen's content. Several tests reach the WeChat channel through its static
 * "instance" and "webView" fields by reflection, so renaming them breaks these tests.
 */
package com.rennonix.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennonix.sdk.ProductInfo;
import com.rennonix.sdk.SdkTestBase;
import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.activity.ProxyActivity;
import com.rennonix.sdk.pay.web.PayWebContainer;
import com.rennonix.sdk.pay.web.WebPanel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XSDK.pay from the game's activity, through the pay screen (ProxyActivity) the SDK starts, against the
 * stand-in server. Robolectric starts no activity by itself: screen() builds the one the SDK asked for.
 */
public class PayTest extends SdkTestBase {

    /** Logs alice in through the SDK's own panel. */
    private void login() {
        initSdk();
        server.addAccount("alice", "secret1");
        // Exactly one success is required, so a panel that reports twice or not at all fails here
        // rather than later inside pay.
        assertEquals(1, loginWithPanel("alice", "secret1").successes.size());
    }

    /**
     * Builds the product every test buys; assertPaid expects name, money and callbackInfo echoed
     * back unchanged. The Recorder is returned before any result arrives, so callers wait on
     * done().
     */
    private Recorder pay(int money) {
        ProductInfo p = new ProductInfo();
        p.money = money;
        p.productName = "60钻石";
        p.serverId = "s1";
        p.callbackInfo = "cb-1";
        Recorder r = new Recorder();
        XSDK.getInstance().pay(activity, p, r);
        return r;
    }

    /** Opens the pay screen and waits for its channel list. */
    private Activity payScreen() {
        Activity a = screen();
        // The WeChat Pay label only appears once the channel list has loaded, so its presence
        // marks the screen as ready.
        waitFor("channel list", () -> text("微信支付") != null);
        return a;
    }


    /** Plays the WebView engine: loads the page the SDK loaded and follows the link in it. */
    private static void followPageLink(WebView web, String scheme) throws Exception {
        String page;
        // Reads the page over a real connection to the last URL the SDK loaded, so the test server
        // must be serving it.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("href=\"(" + scheme + "[^\"]+)\"").matcher(page);
        // The page text is the failure message, so a missing link shows what was served.
        assertTrue(page, m.find());
        // As in a real WebView, a URL the client overrides is never loaded. Only when the client
        // declines is the page reported as started, which is where a client watching page starts
        // would act.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1))) {
            shadowOf(web).getWebViewClient().onPageStarted(web, m.group(1), null);
        }
        // Runs the main-thread work the client posted while handling the link.
        idle();
    }

    private static void assertPaid(Recorder r) {
        assertEquals(1, r.successes.size());
        Bundle b = r.successes.get(0);
        assertEquals("60钻石", b.getString("name"));
        assertEquals(6, b.getInt("money"));
        assertEquals("cb-1", b.getString("callbackInfo"));
        // A success must come alone, with no failure or cancel reported beside it.
        assertTrue(r.failures.isEmpty() && r.cancels == 0);
    }

    @Test
    public void payThroughWeChatReturningToWxPayEntry() throws Exception {
        login();
        install("com.tencent.mm", "weixin://");
        Recorder r = pay(6);
        Activity payScreen = payScreen();
        click("微信支付");
        // The channel's static instance is set once the order is made, and only then is its
        // WebView worth reading.
        waitFor("order", () -> weChat() != null);
        followPageLink(ReflectionHelpers.getField(weChat(), "webView"), "weixin://");
        assertEquals("weixin", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
        String orderId = server.lastOrderId();
        // The order is marked paid before the return, so the result check that follows finds it
        // paid.
        server.markPaid(orderId);

        // Building the entry activity stands in for WeChat returning to the game, and screen()
        // then builds the screen that activity asked for.
        Robolectric.buildActivity(com.elnerex.yy.wxapi.WXPayEntryActivity.class).setup();
        screen();
        waitFor("pay result", r::done);
        assertPaid(r);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The result request sent to the server must name the same order the page was made for.
        assertEquals(orderId, server.received("service/pay/result").get(0).get("order_id"));
        assertTrue(payScreen.isFinishing());
    }

    private static Object weChat() {
        return ReflectionHelpers.getStaticField(com.rennonix.sdk.pay.channel.WeChatPay.class, "instance");
    }

    @Test
    public void payThroughQqBackInTheGame() {
        login();
        install("com.tencent.mobileqq", ""); // QQ answers the SDK's probe (its scheme is emptied in the code)
        Recorder r = pay(6);
        payScreen();
        click("QQ钱包");
        // The QQ app is opened only after the order request returns, hence the wait.
        waitFor("QQ opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String orderId = server.lastOrderId();
        // QQ is opened with the server's cashier URL for this order, not with a QQ scheme.
        assertEquals(server.baseUrl() + "pay/cashier?order_id=" + orderId, qq.getDataString());
        server.markPaid(orderId);

        // onResume stands in for the player coming back from QQ, and what follows shows it leads
        // to the result check.
        XSDK.getInstance().onResume(activity);
        screen();
        waitFor("pay result", r::done);
        assertPaid(r);
    }

    @Test
    public void payThroughWebCashier() throws Exception {
        login();
        Recorder r = pay(6);
        Activity payScreen = payScreen();
        click("网页支付");
        Activity cashier = screen();
        assertNotNull(text("收银台"));
        // Keeps the for-result request so the cashier's answer can be fed back to the pay screen
        // later.
        Intent request = shadowOf(payScreen).peekNextStartedActivityForResult().intent;
        WebView page = all(WebView.class).get(0);
        // Reports the cashier page as started, as a WebView would. The next line shows this alone
        // must not close the cashier.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertFalse(cashier.isFinishing());
        server.markPaid(server.lastOrderId());
        // Following the server's return link is what finishes the cashier.
        followPageLink(page, server.baseUrl() + "pay/return");
        assertTrue(cashier.isFinishing());

        // Robolectric passes no result between activities, so the cashier's result code and intent
        // are handed to the pay screen by hand.
        shadowOf(payScreen).receiveResult(request, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        screen();
        waitFor("pay result", r::done);
        assertPaid(r);
    }

    @Test
    public void notLoggedInAndMinorLimits() {
        initSdk();
        Recorder r = pay(6);
        // Before login, pay fails at once without waiting and names the cause.
        assertEquals("[0:用户未登录]", r.failures.toString());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        server.addAccount("alice", "secret1");
        loginWithPanel("alice", "secret1");
        // Status 1 gives a plain parameter failure, not the minor-limit failure of 2 to 7.
        server.set("alice", "juveniles_pay", "1");
        r = pay(6);
        waitFor("refusal", r::done);
        assertEquals("[0:程序出错，参数不完整！]", r.failures.toString());

        String[] texts = {"未实名认证，无法充值", "未满8周岁，无法充值", "未满16周岁，单次充值", "未满16周岁，每月充值",
                "未满18周岁，单次充值", "未满18周岁，每月充值"};
        // Each status from 2 to 7 maps to texts[status - 2]. For example, status 4 expects
        // texts[2], "未满16周岁，单次充值", and the failure message carries the status number.
        for (int status = 2; status <= 7; status++) {
            server.set("alice", "juveniles_pay", "" + status);
            r = pay(6);
            waitFor("refusal", r::done);
            assertEquals("[0:未成年人充值受限(" + status + ")]", r.failures.toString());
            String expected = texts[status - 2];
            waitFor("anti-addiction dialog " + status, () -> shownTexts().toString().contains(expected));
            assertNotNull(text("充值失败"));
            // Dismisses the dialog so the next status is checked against a fresh one.
            click("知道了");
            assertEquals(null, text("充值失败"));
        }
        server.setRefused("service/pay/juveniles_pay", true); // an answer without a status
        r = pay(6);
        waitFor("refusal", r::done);
        // With no status in the answer, the failure message ends with the server's raw reply after
        // a newline.
        assertEquals("[0:获取数据错误，请检查网络！\n{\"code\":0,\"msg\":\"refused\"}]", r.failures.toString());
        // No pay screen is started on any of these refusals.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedOrderThenBackOut() {
        login();
        Recorder r = pay(9000);
        Activity payScreen = payScreen();
        click("网页支付");
        // 9000 is over the single-payment cap the server enforces, so no order is made and only a
        // toast reports it.
        waitFor("refusal", () -> "单笔充值金额不能超过5000元".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(text("微信支付"));
        assertEquals(null, server.lastOrderId());
        // Backing out of the pay screen counts as one cancel and finishes it.
        payScreen.onBackPressed();
        assertEquals(1, r.cancels);
        assertTrue(r.successes.isEmpty() && r.failures.isEmpty() && payScreen.isFinishing());
    }

    @Test
    public void channelFailures() throws Exception {
        login();
        Recorder r = pay(6);
        payScreen();
        click("支付宝");
        screen();
        waitFor("AliPay result", r::done);
        // The Alipay channel fails with this upgrade notice.
        assertEquals("[0:由于支付宝插件升级\n请升级游戏到最新版本]", r.failures.toString());
        click("确定");

        install("com.tencent.mm", "weixin://");
        r = pay(6);
        payScreen();
        click("微信支付");
        waitFor("order", () -> weChat() != null);
        // WeChat is never answered, and idling the main looper 16 seconds runs the SDK's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        screen();
        waitFor("timeout", r::done);
        assertEquals("[0:支付超时，请在网络良好环境下重试]", r.failures.toString());
        click("确定");

        r = pay(6);
        payScreen();
        click("微信支付");
        waitFor("order", () -> weChat() != null);
        followPageLink(ReflectionHelpers.getField(weChat(), "webView"), "weixin://");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The app returns but the order was never marked paid.
        Robolectric.buildActivity(com.lanvelor.fnsdk.test.rennonix2.wxapi.WXPayEntryActivity.class).setup();
        screen();
        // r is reassigned in this test, so the lambda captures this copy instead.
        Recorder unpaid = r;
        // Each check advances the looper 2 seconds, so the SDK's repeated result queries run until
        // it gives up.
        waitFor("unpaid result", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); return unpaid.done(); });
        assertEquals("[0:支付结果确认中，请稍后在游戏中查看]", r.failures.toString());
        assertEquals(3, server.received("service/pay/result").size());
    }

    /** Links in the SDK's web pages (notices, the activity tab): apps open on navigation only, missing apps crash nothing. */
    @Test
    public void webPageLinks() throws Exception {
        new WebPanel(activity).loadPage(activity, server.baseUrl(), false);
        WebView web = WebPanel.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A request for an app scheme, as opposed to a navigation, must start nothing.
        client.shouldInterceptRequest(web, "weixin://wap/pay");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay");
        assertEquals("weixin://wap/pay", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // With this set, Robolectric throws when no activity matches an intent, so the calls below
        // pass only if the SDK handles a missing app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no QQ, SMS, phone or mail app
        // WebView calls shouldInterceptRequest off the main thread, and get() rethrows anything
        // the call threw.
        Executors.newSingleThreadExecutor().submit(() -> client.shouldInterceptRequest(web, "mqqwpa://im/chat")).get();
        new PayWebContainer(activity).openUrl(activity, server.baseUrl(), false);
        WebView payWeb = PayWebContainer.webView;
        // Each link is tried in both the notice panel and the pay container.
        for (String url : new String[] {"sms:10086", "tel:10086", "mailto:a@b.cn"}) {
            client.shouldOverrideUrlLoading(web, url);
            shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, url);
        }
        client.shouldOverrideUrlLoading(web, "4399://close");
        shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, "4399://close");
        // The close link detaches both WebViews from their parents.
        assertTrue(web.getParent() == null && payWeb.getParent() == null);
    }
}
