/*
 * Keeps every navigation inside the activity's WebView. Each requested URL is loaded into
 * activity.webView, and true is returned so the system does not handle it.
 */
package com.lanvelix.cyberpay.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebviewUrlClient extends WebViewClient {

    WebviewUrlClient(WebviewActivity activity) {
        this.activity = activity;
    }

    final WebviewActivity activity;

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        activity.webView.loadUrl(url);
        return true;
    }
}
