/*
 * Serves session actions selected by "act". getSessionState answers at once from
 * SessionManager.getState, while login may defer its answer. The constructor registers a
 * SessionEventListener that shares the callback field, so a deferred login is answered when a
 * later session event arrives.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

public class CBSessionServlet extends CBSingletonServletBase {

    Task callback;

    public CBSessionServlet() {
        MessageDispatcher.addListener(new SessionEventListener(this));
    }

    @Override
    public boolean handleRequest(CBServletRequest request, Task callback)
            throws Exception {

        String act = request.getParameter("act");
        JSONObject response = new JSONObject();
        Logger.debug("----->" + act);
        if ("getSessionState".equals(act)) {
            // Answers "0" only when the state equals 6, and "1" for every other state.
            response.put("data",
                    SessionManager.getState() == 6 ? "0"
                            : "1");
        } else if ("login".equals(act)) {
            int connectionCode = CbFramework.getConnectionCode();
            // Code 4 defers the answer, code 5 returns without answering here, and any other code
            // falls through to an immediate empty success.
            switch (connectionCode) {
                case 4:
                    // answered later by the session event listener
                    this.callback = callback;
                    // The task is stored before this post, so any event delivered after it already
                    // finds the task.
                    MessageDispatcher.postEvent(3006);
                    return true;
                case 5:
                    return true;
                default:
                    break;
            }
        } else if ("logout".equals(act)) {

        } else {
            return false;
        }

        callback.success(response);
        return true;
    }
}
