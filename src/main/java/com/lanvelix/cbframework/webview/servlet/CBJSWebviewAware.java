package com.lanvelix.cbframework.webview.servlet;

import com.lanvelix.cbframework.webview.CBJSWebView;

/**
 * 需要绑定发起请求的页面WebView的Servlet
 */
public interface CBJSWebviewAware {

	void bindJSWebview(CBJSWebView webView);
}
