/*
 * Background job that asks the server about the locally stored menus and merges the answer. It
 * sends the local menu ids, and on a successful reply rebuilds MenuState.jsonById from the mapped
 * result list, imports that list into MenuConfig and calls MenuSync.compareMenus, which reads and
 * then clears the map. Any exception is caught and logged.
 */
package com.lanvelix.cyberpay.common.util;

import com.lanvelix.cbframework.common.util.DataMappingUtil;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.List;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

final class MenuFetchTask implements Runnable {
    @Override
    public final void run() {
        try {
            // 请求参数：当前所有已存储在本地的菜单id
            ResponseStatus errorStatus = new ResponseStatus();
            JSONObject requestJson = new JSONObject();
            // getMenuList returns null without a menu root, and then no request is sent at all.
            List menuViews = MenuState.getMenuList();
            // 封装菜单ID
            if (menuViews != null) {
            	StringBuilder sbuilder = new StringBuilder();
                for (final Object view2 : menuViews) {
                    final String id = ((Element) view2).attributeValue("id");
                    // 忽略+菜单
                    if ("add".equals(id)) {
                        continue;
                    }
                    // Every id is followed by a bar, so ids a and b give "a|b|"; compareMenus uses
                    // this string to tell ids that were sent from ones added since.
                    sbuilder.append(id).append("|");
                }
                MenuState.appIds ="";
                MenuState.appIds = sbuilder.toString();
                requestJson.put("APPIDS", MenuState.appIds);
                
                LogUtils.logTagged("请求服务器菜单数据请求头:",""+requestJson.toString(4));
                // 发送请求
                JSONObject responseJson = ServerRequests.postAction(requestJson, "appInfoContrast");
                LogUtils.logTagged("请求服务器菜单数据响应信息:",""+responseJson.toString(2));

                errorStatus = ServerRequests.parseSuccessResponse(responseJson);
                if (errorStatus.isSuccess()) {
                    // 解析数据，然后更新菜单
                    JSONArray resultList = responseJson
                            .optJSONArray("resultList");
                    // The old map is cleared on every successful reply, even when the result list
                    // is empty and no comparison follows.
                    if (!MenuState.jsonById.isEmpty()){
                        MenuState.jsonById.clear();
                    }
                    if (resultList != null && resultList.length() > 0) {
                        resultList = (JSONArray) DataMappingUtil.mapData("appInfoContrast", resultList);
                        String id;
                        JSONObject jsonObject;
                        for (int i = 0; i < resultList.length(); i++) {
                            jsonObject = (JSONObject) resultList.getJSONObject(i);
                            id = StringUtils.getJsonString(        jsonObject, "id");
                            // Keys come from the mapped objects, so the id field must survive the
                            // mapping.
                            MenuState.jsonById.put(id, jsonObject);
                        }
                        MenuConfig.importJson(resultList);
                        LogUtils.logTagged("菜单数据mapping信息:",""+MenuState.menuRoot.asXML());
                        // Runs only after jsonById is filled, since compareMenus returns early on
                        // an empty map.
                        MenuSync.compareMenus();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
