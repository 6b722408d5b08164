package com.lanvelix.cbframework.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelix.cbframework.dialog.DialogManager;

class CommonChromeClient extends WebChromeClient {
	final CBJSCommonWebView webView;

	CommonChromeClient(CBJSCommonWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		if (webView.listener != null) {
			webView.listener.onConsoleMessage(message, lineNumber, sourceID);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		DialogManager.showAlert("提示", message);
		result.confirm();
		return true;
	}
}
