package com.rennonix.sdk.utils.webview;

/**
 * Sizes in dp shared by the web views.
 */
class WebViewDimens {
    /**
     * Height of the title bar above a web page (PopupFrame's 40dp bar), the distance the attached
     * content view collapses by.
     */
    static float headerHeight = 40.0F;
}
