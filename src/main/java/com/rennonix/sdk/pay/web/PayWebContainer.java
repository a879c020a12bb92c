/*
 * Hosts one in-app WebView inside a layered FrameLayout: a white background, a vertical column
 * holding the WebView and a 1-pixel divider, and a loading layer on top. Its state lives in static
 * fields, so the most recently built container and the latest openUrl call own the shared WebView,
 * loading overlay and context. The constructor must run before openUrl, which builds the WebView
 * through createWebView and loads the URL. PayWebViewClient shows the loading layer when a page
 * starts and hides it when the page finishes. It also routes every link: custom schemes open
 * dialogs or other apps, go back, or tear the WebView down, and ordinary links load again in the
 * same WebView.
 */
package com.rennonix.sdk.pay.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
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

@SuppressLint({ "ViewConstructor", "JavascriptInterface" })
public class PayWebContainer extends FrameLayout {
	// Shared by all instances: each constructor call replaces the layer and overlay, so
	// showLoading and hideLoading act on the most recently built container.
	private static FrameLayout loadingLayer;
	private static LoadingOverlay loadingOverlay;
	// Set even when the context is null; destroyWebView uses it to re-run initCookies and then
	// clears it, so that happens at most once per construction.
	private static Context appContext;
	private static String currentUrl;
	private LinearLayout contentLayout;
	private View divider;
	// Points at the WebView from the latest openUrl call; both teardown methods null it, after
	// which calls to them leave the WebView alone.
	public static ProgressWebView webView;
	private static int pageState = 1;
	// Written by onReceivedError and consumed once when a navigation ends in error.html; the empty
	// string means no retry is pending.
	private static String lastErrorUrl = "";
	@SuppressWarnings("unused")
	private static boolean loadingFlag;
	private static final String TAG = ContentViewHolder.class.getSimpleName();
	
	public PayWebContainer(Context context) {
		super(context);
		appContext = context;
		
		if (context == null) {
			return;
		}

		
		View mainView = new View(context);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Both gradient stops are -1, which is 0xFFFFFFFF, so the background is solid opaque
		// white.
		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
		mainView.setBackgroundDrawable(background);
		addView(mainView);
		

		contentLayout = new LinearLayout(appContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		// Added last, so the FrameLayout draws it above the content column; it starts GONE and
		// only showLoading makes it visible.
		loadingLayer = new FrameLayout(context);
		loadingLayer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingLayer.setEnabled(false);
		addView(loadingLayer);

		loadingOverlay = new LoadingOverlay(appContext);
		loadingLayer.addView(loadingOverlay.getRootView());

		loadingLayer.setVisibility(GONE);
	}
	
	
	public static void initCookies(final Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		
	}
	
	
	public static boolean isAlipayInstalled(Context ctx) {
		String url = "alipays://platformapi/startApp";
		Intent aliPayAPP = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return aliPayAPP.resolveActivity(ctx.getPackageManager()) != null;
	}

	public static void showLoading(String msg) {
		if (loadingOverlay != null) {
			loadingOverlay.show(msg);
		}
		if (loadingLayer != null) {
			loadingLayer.setVisibility(android.view.View.VISIBLE);
		}
	}

	public static void hideLoading() {
		if (loadingLayer != null) {
			loadingLayer.setVisibility(android.view.View.GONE);
		}
		if (loadingOverlay != null) {
			loadingOverlay.hide();
		}
	}

	// Detaches both clients before destroy so they are not called during teardown. Unlike
	// destroyWebView, it keeps appContext and does not touch cookies.
	public void clearWebView() {
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.stopLoading();
			webView.cancelTimers();
			webView.clearView();
			webView.destroy();
			webView = null;
		}

		// Runs even when webView is already null, so it also clears views left by an earlier
		// openUrl; it relies on contentLayout, which the constructor creates only for a non-null
		// context.
		contentLayout.removeAllViews();
	}

	// Used by the close, back and bind-phone links. It leaves the WebView and divider in
	// contentLayout, and only when a WebView existed does it re-run initCookies and drop
	// appContext.
	public static void destroyWebView() {
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.stopLoading();
			webView.cancelTimers();
			webView.clearView();
			webView.destroy();
			webView = null;
			if(appContext!=null){	
				initCookies(appContext);
				appContext=null;
			} 
		}
	}
	
	// Each call appends a new WebView and divider and replaces the static reference; earlier views
	// stay in the column until clearWebView removes them.
	public void openUrl(Context context, String url, Boolean scrolled) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ProgressWebView webView = createWebView(context);
		PayWebContainer.webView = webView;
		webView.scrollLocked = scrolled;
		// Weight 1 gives the WebView all the height the 1-pixel divider below it does not use.
		layoutParams.weight = 1;
		contentLayout.addView(webView, layoutParams);

		divider = new View(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(dividerParams);
		contentLayout.addView(divider, dividerParams);
		webView.attachContentView(divider);
		currentUrl = url;
		webView.loadUrl(currentUrl);
	}
	
	// Hands every download URL to another app through a VIEW intent; the WebView downloads nothing
	// itself.
	private static class DownloadStarter implements DownloadListener {
		Context context;

		DownloadStarter(Context context) {
			this.context = context;
		}
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	// Schedules a relaunch of the app one second from now, then kills the current process.
	static void restartApp(Context context) {
		try {
			Intent mStartActivity = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier relaunch intent; newer
			// Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
			int mPendingIntentId = 0;
			PendingIntent mPendingIntent = PendingIntent.getActivity(context,
					mPendingIntentId, mStartActivity,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The alarm must be set before the kill. RTC_WAKEUP fires 1000 ms after now even if
			// the device is asleep.
			mgr.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 1000, mPendingIntent);
			Process.killProcess(Process.myPid());
		} catch (Exception e) {
			// If any step throws, the exception is only printed and the process is not killed.
			e.printStackTrace();
		}
	}
	
	// Every WebView from openUrl gets JavaScript, DOM storage and file access on, hidden
	// scrollbars, pages fitted to the screen, and the progress display off, with PayWebViewClient
	// and DownloadStarter attached here.
	private static ProgressWebView createWebView(Context context) {
		ProgressWebView webView = new ProgressWebView(context);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webView.getSettings().setDomStorageEnabled(true);
		webView.setProgressEnabled( false);
				webView.setBackgroundColor(0xffffffff);

				webView.setWebViewClient(new PayWebViewClient());
				webView.setDownloadListener(new DownloadStarter(context));

		return webView;
	}
	
	/** Hands a non-web URL to whichever app can handle it; false for web and in-page schemes. */
	static boolean openInApp(WebView view, String url) {
		if (!url.startsWith("http") && !url.startsWith("https")
				&& !url.startsWith("ssjjsy://")
				&& !url.startsWith("4399://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// With no component set, the system's intent resolution picks the app.
				intent.setComponent(null);
				view.getContext().startActivity(intent);
			} catch (Exception e) {
				if (url.startsWith("mqqwpa://")&&e instanceof ActivityNotFoundException) {
					Toast.makeText(view.getContext(), "请先安装 手机QQ客户端",Toast.LENGTH_LONG).show();
				}
				
				e.printStackTrace();
			}
			// Returns true even when startActivity failed, so the caller never loads such a URL in
			// the WebView.
			return true;
		}
		return false;
	}

	public static class PayWebViewClient extends WebViewClient {
		int pageLoadCount = 0;

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("加载完成");
			hideLoading();
			view.canGoBack();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoadCount++;
			System.out.println("开始加载");
			showLoading("");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the URL is kept and nothing is shown here; the retry happens when a later
            // navigation ends in error.html.
            lastErrorUrl = failingUrl;

            Context context = view.getContext();
            System.out.println("error url: "+view.getUrl());
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancels every load that has a certificate error, so such a page is never shown.
			handler.cancel();
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			url = "" + url;
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Counts every overridden navigation; logout.php resets it to 1. The close and back
		 * branches subtract two, so the decision uses the depth after leaving this page. Example:
		 * a link from the first page makes it 1. A back link gives 1+1-2=0, and since canGoBack
		 * holds, goBack runs. A second back link gives -1, and the WebView is destroyed.
		 */
		int historyDepth = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			final Context context = view.getContext();
			historyDepth++;
			if (url.contains ("alipays://") || url.contains("alipay://")) {
				if (isAlipayInstalled(context)) {
					Activity activity = (Activity) context;
					url = "" + url;
					Uri unionpayUri = Uri.parse(url);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, unionpayUri)); 
				} else {
					Toast.makeText(view.getContext(), "您的手机没有安装支付宝", Toast.LENGTH_SHORT).show();
				}
				return true;
			} else if (url.startsWith("mqqwpa://")) {
				// The two decrements after the increment leave historyDepth one lower than before
				// this call.
				historyDepth--;
				historyDepth--;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
				} catch (Exception e) {
					// Only a missing handler shows the toast; other failures are just printed, and
					// the link still counts as handled.
					if (e instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")) {
						Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
					} 
					e.printStackTrace();
				}
				return true;
			} else if (url.endsWith("4399://close")||url.endsWith("4399://back")) {
				// Undo this call's increment and step back one page.
				historyDepth--;
				historyDepth--;
				// historyDepth >= 0 stops going back past the page that logout.php or the first
				// link marked; past that point the whole WebView is destroyed.
				if (view.canGoBack() && historyDepth >=0) {
					view.goBack();
				} else {
					destroyWebView();
				}
				return true;
			}else if (url.startsWith("ssjjsy://close")||url.endsWith("ssjjsy://back")) {
				// Same depth rule as the 4399 branch, but close is matched by prefix and back by
				// suffix.
				historyDepth--;
				historyDepth--;
				if (view.canGoBack() && historyDepth >=0) {
					view.goBack();
					return true;
				} else {
					destroyWebView();
					return true;
				}
			}else if (url.endsWith("logout.php")) {
				// The logout page becomes the new root, and the URL falls through, so it is still
				// loaded below.
				historyDepth = 1;
			}else if(url.endsWith("4399://bindphone_close")){
				// commit writes synchronously, so the flag is stored before the WebView is
				// destroyed.
				context.getSharedPreferences("ssjjsy_infos", Context.MODE_PRIVATE).edit().putString("bindphonecancel", "1").commit();
				destroyWebView();
				return true;
			}else if (url.endsWith("ssjjsy://bind_phone")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您已经绑定了手机！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new PayWebClearHistoryListener(this, view));
				builder.create().show();
				return true;
			} else if (url.startsWith("ssjjsy://logout")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("注销帐号后会退出游戏，您确定要注销吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("注销", new RelaunchClickListener(this, view));
				builder.setNegativeButton("取消", new DismissListener(this));
				builder.create().show();
				return true;
			} else if (url.startsWith("sms:")) {
				// ACTION_SENDTO needs the smsto: form, so sms:12345 becomes smsto:12345, with an
				// empty message body.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.replace("sms:", "smsto:")));
				sendIntent.putExtra("sms_body", "");
				try {
					view.getContext().startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}else if (url.contains("m_type=change_pwd")) {
					// There is no return in this branch: the dialog is shown and the URL still
					// falls through and loads.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("密码修改成功，需要重新登录才能生效。");
					builder.setTitle("提示");
					builder.setPositiveButton("重新登录", new RelaunchClickListener(this, view));
					AlertDialog dialog = builder.create();
					// Any dismissal, whether by the button or a back press, restarts the app.
					dialog.setOnDismissListener(new RelaunchOnDismissListener(this, view));
					dialog.show();
			}else if (url.startsWith("mailto:")|| url.startsWith("geo:")|| url.startsWith("tel:")) {
				// tel: is caught here before openInApp; a VIEW intent opens the dialer rather than
				// placing the call.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}else if (url.endsWith("error.html")&&!lastErrorUrl.equals("")&&lastErrorUrl!=null) {
			    // Retry the page that failed instead of showing the error page.
			    url = lastErrorUrl;
			    // Cleared so each recorded error gets one retry; a later error.html with no new
			    // error loads normally.
			    lastErrorUrl = "";
            }
			// Everything not handled above reaches here, including the error.html retry URL.
			// Non-web schemes go to other apps and the rest load in this WebView; true is returned
			// so the WebView never loads the original request itself.
			if (openInApp(view, url)) {
				return true;
			}
			view.loadUrl(url);
			return true;
		}

	}

}
