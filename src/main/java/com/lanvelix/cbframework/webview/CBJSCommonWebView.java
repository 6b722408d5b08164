/*
 * General web view with DOM storage and JavaScript enabled that shows a cancelable progress while
 * pages load. It exposes a Java object to the page as WebViewJavascriptBridge. Results go back to
 * the page through doCallback, which builds a javascript: URL and posts it through ThreadUtil for
 * JsCallbackRunnable to run.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.dialog.DialogManager;

/**
 * 通用Web片内WebView
 */
public class CBJSCommonWebView extends CBBaseWebView {
	/** The page that last started loading, kept for the bridge, which runs off the UI thread. */
	volatile String startedUrl;

	public CBJSCommonWebView(Context context) {
		super(context);
		initChromeClient();
	}

	public CBJSCommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChromeClient();
	}

	public CBJSCommonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChromeClient();
	}

	/**
	 * This runs after CBBaseWebView's constructor, so the CommonChromeClient set here replaces the
	 * AlertChromeClient the base installed.
	 */
	private void initChromeClient() {
		//设置可以运行JS脚本
		getSettings().setDomStorageEnabled(true);
		getSettings().setJavaScriptEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		setWebViewClient(new CommonWebViewClient(this));
		DialogManager.initialize(getContext());
		setWebChromeClient(new CommonChromeClient(this));
	}

	public void addJavascriptInterface(Object obj) {
		addJavascriptInterface(obj, "WebViewJavascriptBridge");
	}

	public String getStartedUrl() {
		return startedUrl;
	}

	public void doCallback(String callbackId, String result) {
		final String jsCallback = String.format("javascript:%s(%s)",
				callbackId, toJsStringLiteral(String.valueOf(result)));
		ThreadUtil.post(new JsCallbackRunnable(this,jsCallback));
	}

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%'
					|| c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}
}
