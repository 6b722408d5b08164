package com.lanvelix.cbframework.webview.servlet.impl;

class HideKeyboardTask implements Runnable {

    HideKeyboardTask(CBKeyboardServlet servlet) {
        this.servlet = servlet;
    }

    @Override
    public void run() {
        servlet.hideSecurityKeyboard();
    }

    final CBKeyboardServlet servlet;
}
