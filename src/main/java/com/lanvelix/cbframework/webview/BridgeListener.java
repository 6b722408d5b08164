/*
 * Reacts to bridge events for a CBJSWebView by driving the shared progress dialog. An async
 * command can open a cancelable progress bound to its task. The handshake ending, whether ready or
 * timed out, closes the loading progress that BridgeWebViewClient opened at page start.
 */
package com.lanvelix.cbframework.webview;

import android.widget.Toast;

import com.lanvelix.cbframework.dialog.DialogManager;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;

import org.json.JSONObject;

class BridgeListener implements CBJSBridge.JSBridgeListener {
	final CBJSWebView webView;

	BridgeListener(CBJSWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onAsyncJsCommand(JSONObject jsonInput, Task task) {
		Logger.debug("onAsyncJsCommand:" + jsonInput.toString());
		// optString also turns a numeric 1 into "1", so both "waiting":1 and "waiting":"1" show
		// the dialog. A missing key defaults to "0", which means no dialog.
		String waiting = jsonInput.optString("waiting", "0");
		if ("1".equals(waiting)) {
			DialogManager.showCancelableProgress(
					"通信中...", task);
		}
	}

	@Override
	public void onHandshakeReady() {
		Logger.debug("onHandshakeReady ...");
		DialogManager.dismissProgress();
	}

	@Override
	public void onHandshakeTimeout() {
		Logger.debug("onHandshakeTimeout ...");
		DialogManager.dismissProgress();
		// On timeout the progress is dismissed first, then the user is told with a short toast.
		Toast.makeText(webView.getContext(), "页面加载失败...", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSyncJsCommand(JSONObject jsonInput) {
		Logger.debug("onSyncJsCommand:" + jsonInput.toString());
	}
}
