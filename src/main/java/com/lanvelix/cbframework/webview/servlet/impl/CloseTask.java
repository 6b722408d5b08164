/*
 * Runnable for the "close" act that closes the browser servlet's bound web view.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class CloseTask implements Runnable {

    CloseTask(CBBrowserServlet servlet) {
        this.servlet = servlet;
    }

    @Override
    public void run() {
        servlet.webView.close();
    }

    final CBBrowserServlet servlet;
}
