/*
 * Runnable for the "ready" act that calls onPageReady on the bound web view's JS bridge.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class PageReadyTask implements Runnable {

	PageReadyTask(CBBrowserServlet servlet) {
		this.servlet = servlet;
	}

	@Override
	public void run() {
		servlet.webView.getJsBridge().onPageReady();
	}

	final CBBrowserServlet servlet;
}
