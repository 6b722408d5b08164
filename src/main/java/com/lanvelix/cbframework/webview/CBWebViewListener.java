package com.lanvelix.cbframework.webview;

/**
 * WebView事件监听：控制台消息、返回、标题
 */
public interface CBWebViewListener {

	void onConsoleMessage(String message, int lineNumber, String sourceID);

	void onGoBack();

	void onSetTitle(String title);
}
