/*
 * Runnable for the "init" act that puts the bound web view's getParam result into the shared
 * response under "data". A JSONException is only printed and leaves the response unchanged.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import org.json.JSONException;
import org.json.JSONObject;

class InitTask implements Runnable {

	InitTask(CBBrowserServlet servlet, JSONObject response) {
		this.servlet = servlet;
		object = response;
	}

	@Override
	public void run() {
		try {
			object.put("data", servlet.webView.getParam());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final CBBrowserServlet servlet;
	private final JSONObject object;
}
