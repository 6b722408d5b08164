/*
 * Runnable for the "setTitle" act that sets the bound web view's title from the data's "title"
 * field, or "" if that field is missing.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import org.json.JSONObject;

class SetTitleTask implements Runnable {

	SetTitleTask(CBBrowserServlet servlet, JSONObject object) {
		this.servlet = servlet;
		this.object = object;
	}

	@Override
	public void run() {
		String title = object.optString("title", "");
		servlet.webView.setTitle(title);
	}

	final CBBrowserServlet servlet;
	private final JSONObject object;
}
