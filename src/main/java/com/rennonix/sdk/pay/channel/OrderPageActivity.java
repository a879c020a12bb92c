/*
 * Hosts a web cashier page in the screen that BaseActivity wraps and watches where the page goes
 * to find a paid order. OrderPageClient hands non-web schemes to other apps and records the order
 * id from any later page address. The title bar button, back at the start of the page history, and
 * an order report in plain mode all lead to finishWithOrder. orderId and useOrderShow are the
 * state that the client and the finish path share, and webView is released in onDestroy.
 */
package com.rennonix.sdk.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.activity.BaseActivity;
import com.rennonix.sdk.ui.UiUtils;

/**
 * The web cashier OrderPageLauncher opens (extras url, title, useOrderShow). The page reports the
 * paid order by loading a URL whose query has order_id. Without useOrderShow the screen ends right
 * there; with it, that page is shown and the screen ends when closed. It always ends with result
 * 1001 and extra orderId, which is empty if no order was reported (a cancel).
 */
public class OrderPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and null after onDestroy, which is why onBackPressed tests it for null.
     */
    private WebView webView;
    private boolean useOrderShow;
    /**
     * Starts empty, so closing before any report still returns an empty orderId and not null. Each
     * later report overwrites the one before it.
     */
    private String orderId = "";

    public OrderPageActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // Read once here. onPageStarted uses it to decide whether a reported order ends the screen
        // at once.
        useOrderShow = intent.getBooleanExtra("useOrderShow", false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(activity);
        titleView.setText(intent.getStringExtra("title"));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16.0F));
        titleView.setGravity(Gravity.CENTER);
        // addTitleBar gets this as its listener, so its button calls onClick and ends the screen
        // with whatever orderId holds then.
        UiUtils.addTitleBar(root, titleView, this);

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new OrderPageClient());
        // Width match-parent, with height 0 and weight 1, so the page fills whatever space the
        // title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0F));

        activity.setContentView(root);
        // This is loaded after setContentView. onPageStarted reads the same extra again to tell
        // the cashier page apart from the pages it leads to.
        webView.loadUrl(intent.getStringExtra("url"));
    }

    private class OrderPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Returning false lets the WebView load http and https itself, so the cashier's own
            // navigation stays inside the page.
            if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            // Payment apps (weixin://, alipays://, ...) open outside the page.
            try {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True even when no app took the intent, so the WebView never tries to load the custom
            // scheme itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Uri uri = Uri.parse(url);
            // getQueryParameter throws on opaque URIs, so it is only called on hierarchical ones.
            String paidOrder = uri.isHierarchical() ? uri.getQueryParameter("order_id") : null;
            // The cashier page's own address may carry the order too: only a page it leads to counts.
            if (!TextUtils.isEmpty(paidOrder) && !url.equals(getActivity().getIntent().getStringExtra("url"))) {
                orderId = paidOrder;
                if (!useOrderShow) {
                    // For example, a page address whose query has order_id=42 stops that page and
                    // ends the screen with orderId 42.
                    view.stopLoading();
                    finishWithOrder();
                }
            }
        }
    }

    /**
     * Every exit passes through here, so the caller always gets result code 1001. setResult comes
     * before finish so the result is in place when the screen closes.
     */
    private void finishWithOrder() {
        Intent data = new Intent();
        data.putExtra("orderId", orderId);
        getActivity().setResult(1001, data);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        finishWithOrder();
    }

    /**
     * Back walks the page history first and ends the screen only at its start. It returns true in
     * both cases.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithOrder();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops and destroys the WebView when the screen goes away. Setting it to null makes a
        // second call do nothing.
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
