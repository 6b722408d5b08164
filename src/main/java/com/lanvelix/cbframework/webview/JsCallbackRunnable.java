package com.lanvelix.cbframework.webview;

class JsCallbackRunnable implements Runnable {

	final CBJSCommonWebView webView;
	private final String script;

	JsCallbackRunnable(CBJSCommonWebView webView, String script) {
		this.webView = webView;
		this.script = script;
	}

	@Override
	public void run() {
		webView.loadUrl(script);
	}
}
