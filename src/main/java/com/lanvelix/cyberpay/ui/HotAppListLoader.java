/*
 * Runnable that fetches the hot-application list through CyberApplicationActivity and turns each
 * returned entry into a menu Element in activity.newHotData. TOTALNM is stored as pageCount before
 * the status is checked. On success, newHotData is refilled from resultList when that key exists,
 * and message 200 goes to the handler. A null response, a failed status or an exception ends in
 * showResult(201).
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

final class HotAppListLoader implements Runnable {
    HotAppListLoader(CyberApplicationActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject response = activity.fetchHotApplicationList();
            if (response != null) {
                // getInt throws when TOTALNM is missing, which jumps to the catch and ends in 201
                // even if the reply would otherwise pass.
                activity.pageCount = response.getInt("TOTALNM");
                status = ServerRequests.parseSuccessResponse(response);
                if (status.isSuccess()) {
                    if (response.has("resultList")) {
                        // Clearing first stops entries from an earlier load from piling up
                        // alongside the new ones.
                        if (activity.newHotData != null) {
                            activity.newHotData.clear();
                        }
                        JSONArray hotList = response.getJSONArray("resultList");
                        for (int i = 0; i < hotList.length(); i++) {
                            JSONObject item = hotList.getJSONObject(i);
                            // Each JSON key becomes a named attribute on a fresh element: for
                            // example APPID becomes id, ICOURL becomes icon and CALLURL becomes
                            // url.
                            Element element = MenuState.newMenuElement();
                            element.addAttribute("id", StringUtils.getStringValue(item, "APPID"));
                            element.addAttribute("title", StringUtils.getStringValue(item, "APPNAME"));
                            element.addAttribute("_downurl", StringUtils.getStringValue(item, "DOWNURL"));
                            element.addAttribute("_prominf", StringUtils.getStringValue(item, "PROMINF"));
                            element.addAttribute("icon", StringUtils.getStringValue(item, "ICOURL"));
                            element.addAttribute("APPINFO", StringUtils.getStringValue(item, "APPINFO"));
                            element.addAttribute("loginRequire", StringUtils.getStringValue(item, "ISLOGON"));
                            element.addAttribute("allowDelete", StringUtils.getStringValue(item, "ISDEL"));
                            element.addAttribute("minver", StringUtils.getStringValue(item, "VERSION"));
                            element.addAttribute("url", StringUtils.getStringValue(item, "CALLURL"));
                            element.addAttribute("_stt", StringUtils.getStringValue(item, "STT"));
                            activity.newHotData.add(element);
                        }
                    }
                    // A success without resultList still sends 200, leaving newHotData as it was.
                    Message message = activity.handler.obtainMessage();
                    message.what = 200;
                    activity.handler.sendMessage(message);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.logMessage("    获取热门应用      异常处理     " + e);
        }
        // status holds the parsed failure, or the blank ResponseStatus when the response was null
        // or an exception was thrown before parsing.
        activity.showResult(201, status);
    }

    private final CyberApplicationActivity activity;
}
