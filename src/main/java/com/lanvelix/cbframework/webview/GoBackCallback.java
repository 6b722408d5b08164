/*
 * Listener for the history_back command sent by CBJSWebView.goBack. When that command times out it
 * asks the view's listener to close the view; other outcomes are ignored.
 */
package com.lanvelix.cbframework.webview;

import com.lanvelix.cbframework.task.TaskListenerAdapter;

class GoBackCallback extends TaskListenerAdapter {
	final CBJSWebView webView;

	GoBackCallback(CBJSWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onTimeout() {
		webView.listener.onGoBack();
	}
}
