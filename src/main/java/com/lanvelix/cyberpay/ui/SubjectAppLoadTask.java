/*
 * Fetches recommended apps for one subject id on a worker thread and turns each result into a
 * dom4j menu element appended to the activity's apps list, which SubjectAppItemClickListener later
 * reads by position. Each JSON field is copied onto an element attribute, with defaults for
 * missing login and delete flags, and the STT status decides whether the element is kept. Success
 * sends message 100 through the handler. A null response, a failed status or an exception sends
 * 101 through sendResultMessage.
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

final class SubjectAppLoadTask implements Runnable {
    final SubjectAppListActivity activity;
    private final String subjectId;

    SubjectAppLoadTask(SubjectAppListActivity activity, String subjectId) {
        this.activity = activity;
        this.subjectId = subjectId;
    }

    @Override
    public final void run() {
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject response = SubjectAppListActivity.fetchRecommendApps(this.subjectId);
            if (response != null) {
                status = ServerRequests.parseSuccessResponse(response);
                if (status.isSuccess()) {
                    // A success response without resultList still reports 100, leaving apps
                    // unchanged.
                    if (response.has("resultList")) {
                        JSONArray resultList = response.getJSONArray("resultList");
                        int i = 0;
                        while (i < resultList.length()) {
                            JSONObject app = resultList.getJSONObject(i);
                            Element appElement = MenuState.newMenuElement();
                            appElement.addAttribute("id", StringUtils.getString(app, "APPID"));
                            appElement.addAttribute("title", StringUtils.getString(app, "APPNAME"));
                            appElement.addAttribute("_type", StringUtils.getString(app, "SHOWTYPE"));
                            appElement.addAttribute("icon", StringUtils.getString(app, "ICOURL"));
                            appElement.addAttribute("APPINFO", StringUtils.getString(app, "APPINFO"));
                            String loginRequire = StringUtils.getString(app, "ISLOGON");
                            // An absent or empty ISLOGON becomes "0", and below, an absent or
                            // empty ISDEL becomes "1", so every element carries both attributes.
                            if ((loginRequire == null) || (loginRequire.equals("")))
                                loginRequire = "0";
                            appElement.addAttribute("loginRequire", loginRequire);
                            String allowDelete = StringUtils.getString(app, "ISDEL");
                            if ((allowDelete == null) || (allowDelete.equals("")))
                                allowDelete = "1";
                            appElement.addAttribute("allowDelete", allowDelete);
                            appElement.addAttribute("minver", StringUtils.getString(app, "VERSION"));
                            appElement.addAttribute("url", StringUtils.getString(app, "CALLURL"));
                            String appStatus = StringUtils.getString(app, "STT");
                            appElement.addAttribute("_stt", appStatus);
                            appElement.addAttribute("_downurl", StringUtils.getString(app, "DOWNURL"));
                            appElement.addAttribute("_prominf", StringUtils.getString(app, "PROMINF"));
                            // apps with status "2" are listed only when isStatusReady() holds
                            if (ServerRequests.isStatusReady()) {
                                // Any STT other than "0" or "2", for example "1", is never added,
                                // even though its element was already built.
                                if ((appStatus.equals("0")) || (appStatus.equals("2")))
                                    this.activity.apps.add(appElement);
                            } else if (appStatus.equals("0"))
                                this.activity.apps.add(appElement);
                            // The counter advances only at the bottom, so an exception on any
                            // entry stops the loop; entries already added stay in apps while the
                            // 101 path runs.
                            i++;
                        }

                    }

                    Message message = this.activity.handler.obtainMessage();
                    message.what = 100;
                    this.activity.handler.sendMessage(message);
                    return;
                }
            }

        } catch (Exception e) {
            LogUtils.logMessage("    获取专题推荐      异常处理     " + e);
        }
        this.activity.sendResultMessage(101, status);
    }
}
