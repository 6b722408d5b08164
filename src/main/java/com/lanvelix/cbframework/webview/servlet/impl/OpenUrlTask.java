/*
 * Runnable for the "openUrl" act that casts the bound web view's parent to CBWebView and calls
 * openUrl with the url and the request's data. A CBException is only printed, and a parent of
 * another type fails the cast.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.webview.CBWebView;

import org.json.JSONObject;

class OpenUrlTask implements Runnable {

	OpenUrlTask(CBBrowserServlet servlet, String url, JSONObject params) {
		this.servlet = servlet;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		CBWebView parent = (CBWebView) servlet.webView.getParent();
		try {
			parent.openUrl(url, params);
		} catch (CBException e) {
			e.printStackTrace();
		}
	}

	final CBBrowserServlet servlet;
	private final String url;
	private final JSONObject params;
}
