/*
 * Carries bridge commands over prompt(). The message is parsed as the command JSON and the default
 * value as extra JSON, and the bridge's handleJsCommand decides the return value. Any exception,
 * such as text that is not JSON, is logged and the prompt falls back to the default
 * WebChromeClient handling.
 */
package com.lanvelix.cbframework.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelix.cbframework.log.Logger;

import org.json.JSONObject;

class PromptChromeClient extends WebChromeClient {
	final CBJSWebView webView;

	PromptChromeClient(CBJSWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		boolean returnValue = false;
		JSONObject jsonCmd;
		JSONObject jsonExt;
		try {
			jsonCmd = new JSONObject(message);
			jsonExt = new JSONObject(defaultValue);
			returnValue = webView.jsBridge
					.handleJsCommand(jsonCmd, jsonExt, result);
		} catch (Exception e) {
			Logger.logException(e);
			returnValue = super.onJsPrompt(view, url, message, defaultValue,
					result);
		}
		return returnValue;
	}
}
