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

/**
 * Loads recommended apps for one subject into activity.apps as menu elements. It posts 100 on
 * success, or sends 101 with the last parsed status.
 */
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
            String str1 = this.subjectId;
            // A null response skips parsing and sends 101 with the blank status.
            JSONObject response = SubjectAppListActivity.fetchRecommendApps(str1);
            if (response != null) {
                status = ServerRequests.parseSuccessResponse(response);
                if (status.isSuccess()) {
                    // apps is only appended to here, never cleared.
                    if (response.has("resultList")) {
                        JSONArray resultList = response.getJSONArray("resultList");
                        int i = 0;
                        while (i < resultList.length()) {
                            JSONObject app = resultList.getJSONObject(i);
                            // Each entry becomes a menu Element whose attributes mirror response
                            // fields: APPID to id, APPNAME to title, CALLURL to url, STT to _stt,
                            // VERSION to minver.
                            Element appElement = MenuState.newMenuElement();
                            String str2 = StringUtils.getString(app, "APPID");
                            appElement.addAttribute("id", str2);
                            String str3 = StringUtils.getString(app, "APPNAME");
                            appElement.addAttribute("title", str3);
                            String str4 = StringUtils.getString(app, "SHOWTYPE");
                            appElement.addAttribute("_type", str4);
                            String str5 = StringUtils.getString(app, "ICOURL");
                            appElement.addAttribute("icon", str5);
                            String str6 = StringUtils.getString(app, "APPINFO");
                            appElement.addAttribute("APPINFO", str6);
                            String str7 = StringUtils.getString(app, "ISLOGON");
                            // A null or empty ISLOGON defaults to "0" before being stored as
                            // loginRequire.
                            if ((str7 == null) || (str7.equals("")))
                                str7 = "0";
                            appElement.addAttribute("loginRequire", str7);
                            String str8 = StringUtils.getString(app, "ISDEL");
                            // A null or empty ISDEL defaults to "1" before being stored as
                            // allowDelete.
                            if ((str8 == null) || (str8.equals("")))
                                str8 = "1";
                            appElement.addAttribute("allowDelete", str8);
                            String str9 = StringUtils.getString(app, "VERSION");
                            appElement.addAttribute("minver", str9);
                            String str10 = StringUtils.getString(app, "CALLURL");
                            appElement.addAttribute("url", str10);
                            String str11 = StringUtils.getString(app, "STT");
                            appElement.addAttribute("_stt", str11);
                            String str12 = StringUtils.getString(app, "DOWNURL");
                            appElement.addAttribute("_downurl", str12);
                            String str13 = StringUtils.getString(app, "PROMINF");
                            appElement.addAttribute("_prominf", str13);
                            // apps with status "2" are listed only when isStatusReady() holds
                            if (ServerRequests.isStatusReady()) {
                                // STT values other than "0" and "2" are never added, whatever
                                // isStatusReady() returns.
                                if ((str11.equals("0")) || (str11.equals("2")))
                                    this.activity.apps.add(appElement);
                            } else if (str11.equals("0"))
                                this.activity.apps.add(appElement);
                            i++;
                        }

                    }

                    // A successful response without resultList still posts 100.
                    Message message = this.activity.handler.obtainMessage();
                    message.what = 100;
                    this.activity.handler.sendMessage(message);
                    return;
                }
            }

        } catch (Exception e) {
            // Any exception is only logged, then falls through to 101.
            LogUtils.logMessage("    获取专题推荐      异常处理     " + e);
        }
        this.activity.sendResultMessage(101, status);
    }
}
