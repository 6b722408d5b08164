/*
 * Runnable that loads the app list for ApplicationList_Main_Activity and refills the activity's
 * recommendList with dom4j menu elements. The reply comes from the activity's buildAppListRequest.
 * On a success status, every resultList entry is turned into an element whose attributes come from
 * fixed server keys, and the handler then receives message 100. A null reply, a non-success status
 * or an exception before that message all lead to notifyError(101, ...).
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

final class MainAppListLoader implements Runnable {
    final ApplicationList_Main_Activity activity;
    private final String request;

    MainAppListLoader(ApplicationList_Main_Activity activity, String request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void run() {
        // A blank status is ready before the request, so the error report has something to pass
        // even when no reply was parsed.
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject response = activity.buildAppListRequest(request);
            if (response != null) {
                responseStatus = ServerRequests.parseSuccessResponse(response);
                if (responseStatus.isSuccess()) {
                    if (response.has("resultList")) {
                        // Clearing happens only when resultList is present. A success without it
                        // leaves the old list in place and still reports 100.
                        if (activity.recommendList != null) {
                            activity.recommendList.clear();
                        }
                        JSONArray appArray = response.getJSONArray("resultList");
                        int length = appArray.length();
                        for (int idx = 0; idx < length; idx++) {
                            JSONObject app = appArray.getJSONObject(idx);
                            Element element = MenuState.newMenuElement();
                            // Server keys are renamed to the attribute names the click handlers
                            // read, for example VERSION becomes minver and CALLURL becomes url.
                            element.addAttribute("id", StringUtils.getJsonString(app, "APPID"));
                            element.addAttribute("title", StringUtils.getJsonString(app, "APPNAME"));
                            element.addAttribute("icon", StringUtils.getJsonString(app, "ICOURL"));
                            element.addAttribute("APPINFO", StringUtils.getJsonString(app, "APPINFO"));
                            element.addAttribute("loginRequire", StringUtils.getJsonString(app, "ISLOGON"));
                            element.addAttribute("allowDelete", StringUtils.getJsonString(app, "ISDEL"));
                            element.addAttribute("minver", StringUtils.getJsonString(app, "VERSION"));
                            element.addAttribute("url", StringUtils.getJsonString(app, "CALLURL"));
                            element.addAttribute("_stt", StringUtils.getJsonString(app, "STT"));
                            element.addAttribute("appscope", StringUtils.getJsonString(app, "APPSCOPE"));
                            element.addAttribute("idxno", StringUtils.getJsonString(app, "IDXNO"));
                            element.addAttribute("supptterm", StringUtils.getJsonString(app, "SUPPTTERM"));
                            element.addAttribute("_downurl", StringUtils.getJsonString(app, "DOWNURL"));
                            element.addAttribute("_prominf", StringUtils.getJsonString(app, "PROMINF"));
                            activity.recommendList.add(element);
                        }
                    }
                    // Posted after the loop, so the handler sees every element added.
                    Message success = activity.handler.obtainMessage();
                    success.what = 100;
                    activity.handler.sendMessage(success);
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and then fall through to the shared error report.
            LogUtils.logException(e);
        }
        // Gets the parsed status for a non-success reply, or the blank one when parsing never
        // happened.
        activity.notifyError(101, responseStatus);
    }
}
