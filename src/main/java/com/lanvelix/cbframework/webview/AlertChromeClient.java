/*
 * Shows page alert() calls in a native dialog and passes console messages to the owning view's
 * listener. Every alert reuses the one dialog given to the constructor, resetting its title, text
 * and OK button before showing it. Prompts get the default WebChromeClient handling.
 */
package com.lanvelix.cbframework.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

class AlertChromeClient extends WebChromeClient {
	
	private final AlertDialog dialog;
	final CBBaseWebView webView;

	AlertChromeClient(CBBaseWebView webView,AlertDialog dialog){
		this.webView = webView;
		this.dialog = dialog;
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		if(webView.listener != null){
			webView.listener.onConsoleMessage(message, lineNumber, sourceID);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// This default title is kept unless the message is a JSON object with exactly the keys
		// title and message. For example '{"title":"Hi","message":"Saved"}' shows title Hi and
		// text Saved, while '{"title":"Hi"}' or plain text is shown unchanged.
		String title = "提示";
		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.length() == 2
					&& jsonObject.has("title")
					&& jsonObject.has("message")) {
				title = jsonObject.optString("title", "提示");
				message = jsonObject.optString("message", message);
			}
		} catch (Exception e) {
			
		}
		dialog.setTitle(title);
		dialog.setMessage(message);
		// The confirm listener receives the JsResult. Returning true below leaves the page waiting
		// until that result is answered.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new AlertConfirmListener(this,result));
		dialog.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Focus is requested on every progress update, not only when loading finishes.
		view.requestFocus();
		super.onProgressChanged(view, newProgress);
	}

}
