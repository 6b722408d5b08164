/*
 * Forwards a request's data to the server through ServerApi.sendBusiness, using the request's
 * normalised url. It replies with the returned data package parsed as JSON under "data". Any
 * failure while sending or parsing makes handleRequest return false and leaves the callback
 * unanswered.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.ResponseEnvelope;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

public class CBServerServlet extends CBSingletonServletBase {

    @Override
    public boolean handleRequest(CBServletRequest request, Task callback)
            throws Exception {

        Logger.debug("------->CBServerServlet");

        JSONObject params;
        try {
            params = request.getData();
        } catch (Exception e) {
            // Falls back to an empty object only if reading data throws; a missing data field
            // still passes null.
            params = new JSONObject();
        }

        ResponseEnvelope res;
        JSONObject response = new JSONObject();
        try {
            res = ServerApi.sendBusiness(request.getUrl(), params);
            response.put("data",
                    new JSONObject(new String(res.getDataPackage().getBytes())));
        } catch (Exception e) {
            return false;
        }
        callback.success(response);
        return true;
    }
}
