/*
 * Runnable for the "show" act that displays the servlet's current keyboard over its bound web view
 * and attaches the servlet's shared KeyboardListener.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class ShowKeyboardTask implements Runnable {

    ShowKeyboardTask(CBKeyboardServlet servlet) {
        this.servlet = servlet;
    }

    @Override
    public void run() {
        servlet.keyboard.showForWebView(servlet.webView, servlet.listener);
    }

    final CBKeyboardServlet servlet;
}
