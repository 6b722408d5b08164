/*
 * Fetches the recommended app list from the server and turns each entry into a menu element for
 * the recommendation screen. The request goes out before login under PECPRALS. On success, the
 * returned RECOMID is saved to preferences, the screen's addableItems list is rebuilt from
 * resultList, and message 10010 is sent to its handler. A failed status or any exception ends in
 * postResult(10020) with the activity's responseStatus.
 */
package com.lanvelix.cyberpay.ui;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class RecommendAppListLoader implements Runnable
{
    final RecommendListActivity activity;

    RecommendAppListLoader(RecommendListActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void run()
    {
        JSONObject json;
        label0:
        {
            try {
                // Reset before the request so that a status left by an earlier run is not the one
                // reported if this run throws before parsing.
                activity.responseStatus=new ResponseStatus();
                json=new JSONObject();
                json.put("TERMINAL", "2");
                json.put("RECOMID", "");
                json.put("STT", "0");

                LogUtils.logTagged("获取推荐应用列表请求头:", json+"");
                json=ServerRequests.requestBeforeLogin(json,"PECPRALS");
                activity.responseStatus=ServerRequests.parseSuccessResponse(json);
                // A failed status leaves label0 before the list is touched, so addableItems keeps
                // its earlier contents and the screen gets 10020 with this status.
                if(!activity.responseStatus.isSuccess()) {
                    break label0;
                }
                PreferenceUtils.putPref("recomid", StringUtils.getJsonString(json, "RECOMID"));
                JSONArray resultList=json.getJSONArray("resultList");
                // Old items are cleared first so that the list holds only this response's entries,
                // not copies piled up from an earlier load.
                if(activity.addableItems!=null) {
                    activity.addableItems.clear();
                }
                for(int i=0; i<resultList.length(); i++){
                    // json is reused for each entry, and each response field is copied one to one
                    // onto an attribute of a new menu element.
                    json=resultList.getJSONObject(i);
                    Element element=MenuState.newMenuElement();
                    element.addAttribute("id", StringUtils.getJsonString(json, "ID"));
                    element.addAttribute("title", StringUtils.getJsonString(json, "NAME"));
                    element.addAttribute("APPINFO", StringUtils.getJsonString(json, "DESCR"));
                    element.addAttribute("icon", StringUtils.getJsonString(json, "ICOURL"));
                    element.addAttribute("loginRequire", StringUtils.getJsonString(json, "ISLOGON"));
                    element.addAttribute("allowDelete", StringUtils.getJsonString(json, "ISDEL"));
                    element.addAttribute("minver", StringUtils.getJsonString(json, "VERSION"));
                    element.addAttribute("url", StringUtils.getJsonString(json, "CALLURL"));
                    element.addAttribute("_stt", StringUtils.getJsonString(json, "STT"));
                    element.addAttribute("_type", StringUtils.getJsonString(json, "TYPE"));
                    element.addAttribute("_downurl", StringUtils.getJsonString(json, "DOWNURL"));
                    element.addAttribute("_prominf", StringUtils.getJsonString(json, "PROMINF"));
                    // CHECKED is 1 when VERSION is empty or null, 0 when
                    // StringUtils.isValidVersion accepts it, and 1 otherwise; for example VERSION
                    // "" yields CHECKED 1.
                    if("".equals(StringUtils.getJsonString(json, "VERSION")) || StringUtils.getJsonString(json, "VERSION")==null){
                        element.addAttribute("CHECKED", "1");
                    }else {
                        if(StringUtils.isValidVersion(StringUtils.getJsonString(json, "VERSION"))) {
                            element.addAttribute("CHECKED", "0");
                        }else {
                            element.addAttribute("CHECKED", "1");
                        }
                    }
                    // Entries for which MenuState.hasMenu returns true are left out, so only
                    // elements that hasMenu rejects reach addableItems.
                    if(!MenuState.hasMenu(element)) {
                        activity.addableItems.add(element);
                    }
                }
                activity.handler.sendEmptyMessage(10010);
                return;
            } catch(Exception e) {
                // reported as a failure below
            }
        }
        activity.postResult(10020, activity.responseStatus);
    }

}
