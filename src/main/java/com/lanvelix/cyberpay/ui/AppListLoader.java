/*
 * Runnable that fetches an application list for ApplicationListActivity and rebuilds the
 * activity's recommendList as dom4j menu elements. The response comes from the activity's
 * buildAppListRequest. On a success status, each resultList entry becomes one element with
 * attributes copied from fixed JSON keys, and then message 100 goes to the activity's handler. A
 * null response, a non-success status or an exception before that message is sent all end in
 * notifyError(101, ...) instead.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

final class AppListLoader implements Runnable {
    final ApplicationListActivity activity;
    private final String request;

    AppListLoader(ApplicationListActivity activity, String request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void run() {
        // Starts as a blank status so that notifyError still gets an object when the request
        // throws before any reply is parsed.
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject responseJson = activity.buildAppListRequest(request);
            if (responseJson != null) {
                responseStatus = ServerRequests.parseSuccessResponse(responseJson);
                if (responseStatus.isSuccess()) {
                    if (responseJson.has("resultList")) {
                        // Old entries are dropped only when the reply carries a resultList. A
                        // success without one keeps the previous list and still signals 100.
                        if (activity.recommendList != null) {
                            activity.recommendList.clear();
                        }
                        JSONArray resultList = responseJson.getJSONArray("resultList");
                        int count = resultList.length();
                        Element appElement;
                        JSONObject app;
                        for (int i = 0; i < count; i++) {
                            app = resultList.getJSONObject(i);
                            appElement = MenuState.newMenuElement();
                            // Each JSON key goes to one fixed attribute name, for example VERSION
                            // to minver and CALLURL to url. The item click code reads these names
                            // back.
                            appElement.addAttribute("id", StringUtils.getJsonString(app, "APPID"));
                            appElement.addAttribute("title", StringUtils.getJsonString(app, "APPNAME"));
                            appElement.addAttribute("icon", StringUtils.getJsonString(app, "ICOURL"));
                            appElement.addAttribute("APPINFO", StringUtils.getJsonString(app, "APPINFO"));
                            appElement.addAttribute("loginRequire", StringUtils.getJsonString(app, "ISLOGON"));
                            appElement.addAttribute("allowDelete", StringUtils.getJsonString(app, "ISDEL"));
                            appElement.addAttribute("minver", StringUtils.getJsonString(app, "VERSION"));
                            appElement.addAttribute("url", StringUtils.getJsonString(app, "CALLURL"));
                            appElement.addAttribute("_stt", StringUtils.getJsonString(app, "STT"));
                            appElement.addAttribute("appscope", StringUtils.getJsonString(app, "APPSCOPE"));
                            appElement.addAttribute("idxno", StringUtils.getJsonString(app, "IDXNO"));
                            appElement.addAttribute("supptterm", StringUtils.getJsonString(app, "SUPPTTERM"));
                            appElement.addAttribute("_downurl", StringUtils.getJsonString(app, "DOWNURL"));
                            appElement.addAttribute("_prominf", StringUtils.getJsonString(app, "PROMINF"));
                            activity.recommendList.add(appElement);
                        }
                    }
                    // Message 100 is posted only after the loop has filled the list, so the
                    // handler sees the complete set.
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 100;
                    activity.handler.sendMessage(msg);
                    return;
                }
            }
        } catch (Exception e) {
            // Parse and network failures are only logged here; control then falls through to the
            // error report.
            LogUtils.logException(e);
        }
        // Every failure path ends here. The status is the parsed one for a non-success reply, or
        // the blank initial one when nothing was parsed.
        activity.notifyError(101, responseStatus);
    }
}
