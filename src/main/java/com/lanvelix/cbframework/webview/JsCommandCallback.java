/*
 * Default listener for commands sent without one through CBJSWebView.sendCommand; it only writes
 * each task stage to the debug log. onComplete and onSuccess cast their result to JSONObject
 * before logging, so a result of another type throws ClassCastException there.
 */
package com.lanvelix.cbframework.webview;

import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.task.TaskListenerAdapter;

import org.json.JSONObject;

class JsCommandCallback extends TaskListenerAdapter {
	final CBJSWebView webView;

	JsCommandCallback(CBJSWebView webView) {
		this.webView = webView;
	}

	/**
	 * Both arguments are ignored; only the fixed message is logged.
	 */
	public void logComplete(int result, JSONObject jsonInput) {
		Logger.debug("------------------------------->JS Command onComplete !!!");
	}

	public void logSuccess(JSONObject jsonInput) {
		Logger.debug("------------------------------->JS Command onSuccess !!!");
	}

	@Override
	public void onCancel() {
		Logger.debug("------------------------------->JS Command onCancel !!!");
	}

	@Override
	public void onComplete(int result, Object jsonInputObj) {
		logComplete(result, (JSONObject) jsonInputObj);
	}

	@Override
	public void onProgress(int percent) {
		Logger.debug("------------------------------->JS Command onProgress: "
				+ percent);
	}

	@Override
	public void onStart() {
		Logger.debug("------------------------------->JS Command onStart !!!");
	}

	@Override
	public void onSuccess(Object jsonInputObj) {
		logSuccess((JSONObject) jsonInputObj);
	}

	@Override
	public void onTimeout() {
		Logger.debug("------------------------------->JS Command onTimeout !!!");
	}
}
