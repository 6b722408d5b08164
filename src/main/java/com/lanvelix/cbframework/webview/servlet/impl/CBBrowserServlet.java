/*
 * Handles browser actions chosen by the "act" query parameter and works on the CBJSWebView passed
 * to bindJSWebview. Most actions go to ThreadUtil.runOnUiThread as small Runnable tasks, and the
 * callback is answered right after with a shared response object. msgbox instead shows its alert
 * directly on the calling thread. Unknown acts return false, and setTitle or msgbox without a data
 * object reply with an error.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.dialog.DialogManager;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.servlet.CBJSWebviewAware;
import com.lanvelix.cbframework.webview.servlet.CBServlet;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

public class CBBrowserServlet extends CBSingletonServletBase implements
        CBJSWebviewAware {

    /**
     * Set by bindJSWebview and read by every task class, so a view must be bound before any act
     * that uses it.
     */
    CBJSWebView webView;

    @Override
    public void bindJSWebview(CBJSWebView webView) {
        this.webView = webView;
        DialogManager.initialize(webView.getContext());
    }

    @Override
    public void cancelRequest(String id) {
    }

    @Override
    public CBServlet getInstance() {
        return this;
    }

    @Override
    public boolean handleRequest(CBServletRequest request, Task callback)
            throws Exception {

        String act = request.getParameter("act");
        // The same object goes to InitTask, which writes "data" into it, and to callback.success
        // at the end.
        JSONObject response = new JSONObject();
        Logger.debug("----->" + act);
        JSONObject params = request.getData();
        if ("init".equals(act)) {
            ThreadUtil.runOnUiThread(new InitTask(this, response));
        } else if ("ready".equals(act)) {
            ThreadUtil.runOnUiThread(new PageReadyTask(this));
        } else if ("setTitle".equals(act)) {
            // With no data object the callback gets error(null), and the act still counts as
            // handled.
            if (params == null) {
                callback.error(null);
                return true;
            } else {
                ThreadUtil.runOnUiThread(new SetTitleTask(this, params));
            }
        } else if ("msgbox".equals(act)) {
            if (params == null) {
                callback.error(null);
                return true;
            } else {
                // Runs on the calling thread, unlike the other acts, with empty strings for
                // missing fields.
                DialogManager.showAlert(params.optString("title", ""),
                        params.optString("message", ""));
            }
        } else if ("confirm".equals(act) || "input".equals(act)) {
            // accepted, answered with an empty response
        } else if ("close".equals(act)) {
            ThreadUtil.runOnUiThread(new CloseTask(this));
        } else if ("openUrl".equals(act)) {
            // With no data nothing is opened, but the callback still succeeds with an empty
            // response.
            if (params != null) {
                String url = params.optString("url", "");
                ThreadUtil.runOnUiThread(new OpenUrlTask(this, url, params));
            }
        } else if ("loadUrl".equals(act)) {
            if (params != null) {
                String url = params.optString("url", "");
                ThreadUtil.runOnUiThread(new LoadUrlTask(this, url, params));
            }
        } else {
            return false;
        }

        callback.success(response);
        return true;
    }

    @Override
    public void markTimeout(String id) {

    }
}
