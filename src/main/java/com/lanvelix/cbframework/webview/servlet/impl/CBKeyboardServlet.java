/*
 * Shows and hides a secure keyboard over the bound web view for the "show" and "hide" acts. On
 * show it takes the keyboard from CbFramework.getCallback and keeps the caller's Task, which
 * KeyboardListener later answers as keys are pressed. Neither act answers the callback here.
 * hideSecurityKeyboard drops both references, so later keyboard events find no task.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.securitykeyboard.KeyboardCallback;
import com.lanvelix.cbframework.securitykeyboard.SecureKeyboard;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.servlet.CBJSWebviewAware;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

public class CBKeyboardServlet extends CBSingletonServletBase implements
        CBJSWebviewAware {

    CBJSWebView webView;
    SecureKeyboard keyboard;

    /**
     * Created once per servlet and passed to the keyboard each time it is shown.
     */
    KeyboardCallback listener;
    Task callback;

    public CBKeyboardServlet() {
        listener = new KeyboardListener(this);
    }

    @Override
    public void bindJSWebview(CBJSWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean handleRequest(CBServletRequest request, Task callback)
            throws Exception {

        String act = request.getParameter("act");
        JSONObject response = new JSONObject();
        Logger.debug("----->" + act);
        if ("show".equals(act)) {
            keyboard = CbFramework.getCallback();
            // Only the latest show request's task is kept; an earlier stored task is replaced
            // without being answered.
            this.callback = callback;
            ThreadUtil.runOnUiThread(new ShowKeyboardTask(this));
        } else if ("hide".equals(act)) {
            ThreadUtil.runOnUiThread(new HideKeyboardTask(this));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clearing callback makes KeyboardListener ignore further events; nothing happens if no
     * keyboard is held.
     */
    public void hideSecurityKeyboard() {
        if (keyboard != null) {
            keyboard.hide();
            keyboard = null;
            callback = null;
        }
    }

}
