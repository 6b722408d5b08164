/*
 * Runs a script in the bridge's WebView by loading it as a javascript: URL; doJs posts it to the
 * UI thread.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

class ScriptRunnable implements Runnable {

	final CBJSBridgeBaseImp bridge;
	private final String script;

	ScriptRunnable(CBJSBridgeBaseImp bridge, String script) {
		this.bridge = bridge;
		this.script = script;
	}

	@Override
	public void run() {
		bridge.webView.loadUrl(String.format("javascript:%s", script));
	}
}
