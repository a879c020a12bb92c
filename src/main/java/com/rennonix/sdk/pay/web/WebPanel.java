/*
 * Hosts one WebView page inside a frame, with a loading overlay on top, and routes the page's
 * special links to dialogs, other apps or an app restart. Nearly all state is static and shared by
 * every instance. The constructor replaces the overlay, the loading view and appContext. loadPage
 * replaces the webView field, and release or clearContent destroy that WebView. Each created
 * WebView gets a PageClient that shows the overlay when a page starts and hides it when the page
 * finishes. PageClient also matches links against URL patterns in a fixed order before handing
 * them to PayWebContainer.openInApp or loading them in place. loadPage needs a constructed panel,
 * because it adds views to contentLayout.
 */
package com.rennonix.sdk.pay.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Process;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rennonix.sdk.utils.webview.ContentViewHolder;
import com.rennonix.sdk.utils.webview.ProgressWebView;

import java.util.Calendar;

/**
 * 网页面板
 */
public class WebPanel extends FrameLayout
{
    private static final String TAG = ContentViewHolder.class.getSimpleName();

    /**
     * Shared handle to the WebView most recently built by loadPage. release and clearContent set
     * it to null after destroying it, so callers must check for null.
     */
    public static ProgressWebView webView; // WebView

    private LinearLayout contentLayout;
    private View divider;

    /**
     * Static, so the most recently constructed WebPanel provides the overlay that showLoading and
     * hideLoading act on.
     */
    private static LoadingOverlay loading; // 加载面板
    private static FrameLayout overlay;

    private static boolean loaded;
    private static String currentUrl;
    /**
     * Context from the last constructor call. release uses it once to set up cookies again and
     * then clears it, so later releases skip that step.
     */
    private static Context appContext;
    /**
     * Applied to every new WebView by createWebView; loadPage then overrides it with its own flag.
     */
    private static Boolean initialScrollLocked;

    /**
     * Failing URL from the last onReceivedError. One later navigation to a URL ending in
     * error.html is redirected back to it, after which this field is reset to empty.
     */
    private static String lastError = "";
    private static int pageState = 1;

    public WebPanel(Context context)
    {
        super(context);

        // appContext is assigned before the null check, so a null context clears it and nothing is
        // built; contentLayout then stays null.
        appContext = context;
        if (context == null)
            return;

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new LinearLayout.LayoutParams(-1, -1));

        overlay = new FrameLayout(context);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The overlay covers contentLayout because it is added second, and it stays hidden until
        // showLoading.
        overlay.setEnabled(false);
        addView(overlay);

        loading = new LoadingOverlay(appContext);
        overlay.addView(loading.getRootView());
        overlay.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    public static void initCookies(Context context)
    {
        // Creates the CookieSyncManager for this context and fetches the CookieManager singleton;
        // release calls this after destroying a WebView.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
    }

    /**
     * Static so that PageClient can toggle the overlay without holding a WebPanel reference. Each
     * does nothing until a panel has been constructed.
     */
    public static void showLoading(String text)
    {
        if (loading != null)
            loading.show(text);

        if (overlay != null)
            overlay.setVisibility(View.VISIBLE);
    }

    public static void hideLoading()
    {
        if (overlay != null)
            overlay.setVisibility(View.GONE);

        if (loading != null)
            loading.hide();
    }

    /**
     * Every WebView gets JavaScript, DOM storage and file access enabled, a wide-viewport overview
     * layout and a white background. It also gets a fresh PageClient for navigation and a
     * DownloadHandler that passes downloads to another app.
     */
    private static ProgressWebView createWebView(Context context)
    {
        ProgressWebView webView = new ProgressWebView(context);

        webView.scrollLocked = initialScrollLocked;
        webView.getSettings().setJavaScriptEnabled(true); // 可用js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 可用js弹窗
        webView.getSettings().setAllowFileAccess(true); // 可访问本地文件
        webView.setVerticalScrollBarEnabled(false); // 不显示滚动条
        webView.setHorizontalScrollBarEnabled(false); // 不显示滚动条
        webView.getSettings().setNeedInitialFocus(false); // 不需要获取焦点
        webView.getSettings().setSavePassword(false); // 不保存密码
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setProgressEnabled(false);
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new PageClient());
        webView.setDownloadListener(new DownloadHandler(context));
        return webView;
    }

    /**
     * Schedules the launch activity one second ahead and then kills the current process, so the
     * app starts again from scratch. The immutable pending intent uses request code 0 and replaces
     * any earlier one. Any exception on the way is only printed, and the process is then not
     * killed.
     */
    static void restartApp(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP at now plus 1000 ms makes the alarm fire about a second after the kill,
            // even if the device is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 1000, restartIntent);
            Process.killProcess(Process.myPid());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches both clients before stopping, cancelling timers and destroying the view, so
     * teardown does not run PageClient's handlers. It leaves contentLayout untouched and does
     * nothing when webView is already null.
     */
    public static void release()
    {
        if (webView != null)
        {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.cancelTimers();
            webView.clearView();
            webView.destroy();
            webView = null;

            if (appContext != null)
            {
                initCookies(appContext);
                appContext = null;
            }
        }
    }

    public static boolean isAlipayInstalled(Context context)
    {
        Uri alipayUri = Uri.parse("alipays://platformapi/startApp");

        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
        // Returns true when some installed activity can handle a VIEW intent for the alipays
        // scheme.
        ComponentName componentName = alipayIntent.resolveActivity(context.getPackageManager());

        return componentName != null;// componentName不为null则说明可以处理这个Intent
    }

    /**
     * 清除内容
     */
    public void clearContent()
    {
        if (webView != null)
        {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.cancelTimers();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
        contentLayout.removeAllViews();
    }

    // 浏览页面
    public void loadPage(Context context, String url, Boolean scrollFlag)
    {
        // Earlier views are not removed here; clearContent is what empties the layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);

        ProgressWebView webView = createWebView(context);
        WebPanel.webView = webView;
        WebPanel.webView.scrollLocked = scrollFlag;
        // Weight 1 lets the WebView take all the height left above the 1 px divider.
        layoutParams.weight = 1;
        contentLayout.addView(webView, layoutParams);

        divider = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
        divider.setLayoutParams(dividerParams);
        contentLayout.addView(divider, dividerParams);

        webView.attachContentView(divider);

        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Passes every download the page starts to the system as a VIEW intent for its URL. User
     * agent, MIME type and length are ignored, and an ActivityNotFoundException is not caught
     * here.
     */
    private static class DownloadHandler implements DownloadListener
    {
        Context hostContext = null;

        DownloadHandler(Context context)
        {
            this.hostContext = context;
        }

        @Override
        public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength)
        {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.hostContext.startActivity(intent);
        }
    }

    /**
     * Navigation handler for each WebView. historyDepth counts links routed through
     * shouldOverrideUrlLoading, so the close and back commands can choose between goBack and
     * release.
     */
    public static class PageClient extends WebViewClient
    {
        int historyDepth = 0;
        int loadCount = 0;

        @Override
        public void onPageStarted(WebView view, String urlString, Bitmap bitmap)
        {
            loadCount++;
            System.out.println("开始加载");
            // Every page start shows the overlay with empty text, and onPageFinished hides it
            // again.
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            System.out.println("加载完成");

            hideLoading();

            view.canGoBack();
        }

        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            String sUrl = url + "";
            // Resource loads open no app: non-web schemes are handed to apps in shouldOverrideUrlLoading.
            return super.shouldInterceptRequest(view, sUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url)
        {
            final Context context = view.getContext();
            // Every intercepted link adds one. Branches that do not navigate subtract two,
            // cancelling this step and one earlier page.
            historyDepth++;

            if (url.contains("alipays://") || url.contains("alipay://"))
            {
                if (isAlipayInstalled(context))
                {
                    // The cast requires the WebView to have been built with an Activity context.
                    // The payment app opens only when a handler exists; otherwise a toast is
                    // shown.
                    Activity activity = (Activity) context;
                    Uri uri = Uri.parse(url + "");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                else
                {
                    Toast.makeText(view.getContext(), "您的手机没有安装支付宝", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // Passed to an external app. With no app installed, the ActivityNotFoundException
            // becomes a toast, and the link is still consumed.
            if (url.startsWith("mqqwpa://"))
            {
                historyDepth--;
                historyDepth--;
                try
                {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                catch (Exception e)
                {
                    if (e instanceof ActivityNotFoundException && url.startsWith("mqqwpa://"))
                    {
                        Toast.makeText(view.getContext(),
                                "请先安装手机QQ客户端", Toast.LENGTH_SHORT)
                                .show();
                    }
                    e.printStackTrace();
                }
                return true;
            }

            // Goes back one page while there is history and the adjusted depth is not negative;
            // otherwise it destroys the shared WebView. Example: loadPage opens A directly at
            // depth 0, and a link to B raises the depth to 1. A back link on B takes it to 2 and
            // then 0, so goBack runs. A back link on A gives 1 and then -1, so release runs.
            if (url.endsWith("4399://close") || url.endsWith("4399://back"))
            {
                historyDepth--;
                historyDepth--;
                if (view.canGoBack() && historyDepth >= 0)
                {
                    view.goBack();
                    return true;
                }
                release();
                return true;
            }

            // Handles the ssjjsy scheme the same way. Close is matched by prefix here, and back by
            // suffix.
            if (url.startsWith("ssjjsy://close") || url.endsWith("ssjjsy://back"))
            {
                historyDepth--;
                historyDepth--;
                if (view.canGoBack() && historyDepth >= 0)
                {
                    view.goBack();
                    return true;
                }
                release();
                return true;
            }

            if (url.endsWith("logout.php"))
            {
                // Resets the depth to 1 and then falls through to the load at the end.
                historyDepth = 1;
            }
            else if (url.endsWith("4399://bindphone_close"))
            {
                // Records the cancelled phone binding in the ssjjsy_infos preferences before
                // destroying the WebView; commit writes synchronously.
                SharedPreferences sharedPref = context.getSharedPreferences("ssjjsy_infos", Context.MODE_PRIVATE);
                sharedPref.edit().putString("bindphonecancel", "1").commit();
                release();
                return true;
            }
            else if (url.endsWith("ssjjsy://bind_phone")) // 绑定手机
            {
                // Shows a notice and consumes the link; the button action comes from
                // WebPanelClearHistoryListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("您已经绑定了手机！");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new WebPanelClearHistoryListener(this, view));

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
            else if (url.startsWith("ssjjsy://logout")) // 注销用户
            {
                // Asks for confirmation: confirming releases the WebView and restarts the app,
                // while cancelling only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("注销帐号后会退出游戏，您确定要注销吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("注销", new RestartClickListener(this, view));
                builder.setNegativeButton("取消", new DismissClickListener(this));

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
            else if (url.startsWith("sms:"))// 短信发送
            {
                // Rewrites sms: to smsto: for ACTION_SENDTO with an empty body. When no messaging
                // app exists, the exception is only printed.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.replace("sms:", "smsto:")));
                sendIntent.putExtra("sms_body", "");
                try
                {
                    view.getContext().startActivity(sendIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                return true;
            }
            else if (url.contains("m_type=change_pwd")) // 修改密码成功，重启
            {
                // The dialog restarts the app from its button and again on any dismiss. This
                // branch does not return, so the URL still goes on to openInApp or loadUrl below.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("密码修改成功，需要重新登录才能生效。");
                builder.setTitle("提示");
                builder.setPositiveButton("重新登录", new RestartClickListener(this, view));

                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new RestartOnDismissListener(this, view));
                dialog.show();
            }
            else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))
            {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try
                {
                    view.getContext().startActivity(i);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                return true;
            }
            else if (url.endsWith("error.html"))
            {
                // An error page is swapped, once, for the URL that last failed. Clearing lastError
                // lets the next error.html link load normally.
                if (!lastError.equals("") && lastError != null)
                {
                    url = lastError;
                    lastError = "";
                }
            }

            // PayWebContainer gets the first chance at the URL. When it declines, loadUrl runs
            // here, and returning true stops the WebView from loading the URL a second time.
            if (PayWebContainer.openInApp(view, url))
            {
                return true;
            }

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the failing URL is kept, for the error.html redirect in
            // shouldOverrideUrlLoading.
            lastError = failingUrl;
            Context context = view.getContext();
            String url = view.getUrl();
            System.out.println("error url: " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书有问题时取消加载
            handler.cancel();
        }
    }
}
