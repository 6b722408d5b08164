/*
 * Keeps key-value pairs in a HashMap owned by this servlet instance. The "set" act writes to it
 * and the "get" act reads from it, both taking key and value from the request's data object.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CBStorageServlet extends CBSingletonServletBase {

    private Map storage = new HashMap();

    @Override
    public boolean handleRequest(CBServletRequest request, Task callback)
            throws Exception {

        String act = request.getParameter("act");
        JSONObject response = new JSONObject();
        String key;

        if ("get".equals(act)) {
            JSONObject data = request.getData();
            // With no data or no key, key is null and get(null) returns null, so the reply carries
            // no "data" field.
            key = data != null ? data.optString("key", null) : null;
            response.put("data", storage.get(key));
        } else if ("set".equals(act)) {
            JSONObject data = request.getData();
            key = data != null ? data.optString("key", null) : null;
            // A set without a key changes nothing but still succeeds; a missing value stores null
            // under the key.
            if (key != null) {
                String value = data.optString("value", null);
                storage.put(key, value);
            }
        } else {
            return false;
        }
        callback.success(response);
        return true;
    }
}
