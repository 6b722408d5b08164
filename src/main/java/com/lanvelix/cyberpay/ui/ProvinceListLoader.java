/*
 * Fetches the province list with an empty request on a background thread. Each province goes into
 * allItems and is filed into pendingGroups of OnLineOpenAccountSelectProvinceActivity under the
 * upper-cased first letter of its PROFSTCHAR initial. Success sends handler message 1, with or
 * without a resultList. A failed status or any exception ends in showError(2, status).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.MenuGroup;
import com.lanvelix.cyberpay.model.MessageInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProvinceListLoader implements Runnable {
	final OnLineOpenAccountSelectProvinceActivity activity;

	ProvinceListLoader(OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject jsonObject = ServerRequests.requestAfterLogin(new JSONObject(),"PECPPROV");
			LogUtils.logTagged("获取省份列表响应:", jsonObject.toString());

			if (jsonObject != null) {
				responseStatus = ServerRequests.parseSuccessResponse(jsonObject);

				if (responseStatus.isSuccess()) {
					if (jsonObject.has("resultList")) {
						if (activity.allItems != null)
							activity.allItems.clear();
						JSONArray provinces = jsonObject
								.getJSONArray("resultList");
						for (int i = 0; i < provinces.length(); i++) {
							JSONObject province = provinces.getJSONObject(i);
							MessageInfo minfo = new MessageInfo();
							String initial = StringUtils.getJsonString(
									province, "PROFSTCHAR");

							// An empty initial makes substring throw and sends the whole load to
							// showError. An initial of "gd", for example, gives the letter "G",
							// while the initial itself is kept unchanged as the item's title.
							String pinyinFirstChar = initial.substring(0, 1)
									.toUpperCase();
							minfo.setCode(StringUtils.getJsonString(province,
									"PROVINCE"));
							minfo.setMessage(StringUtils.getJsonString(
									province, "PROFULLNMCHAR"));

							minfo.setTitle(initial);
							activity.allItems.add(minfo);

							// Group by initial letter
							MenuGroup item = new MenuGroup();
							List<MessageInfo> items2 = new ArrayList<MessageInfo>();
							
							// A result of -1 starts a new group titled with the letter. Otherwise
							// the province joins the group at that index.
							int index = OnLineOpenAccountSelectProvinceActivity.findGroupIndex(pinyinFirstChar,
									activity.pendingGroups);

							if (index == -1) { // Not found
								item.setMenuName(pinyinFirstChar);
								items2.add(minfo);
								item.setItems(items2);
								activity.pendingGroups.add(item);
							} else { // Found
								((MenuGroup) activity.pendingGroups.get(index)).getItems()
										.add(minfo);
							}
						}
					}
					// Display the province list
					activity.handler.sendEmptyMessage(1);
					return;
				}
			}
		} catch (Exception e) {
			LogUtils.logMessage("异常处理:" + e);
		}
		// Request failed
		activity.showError(2, responseStatus);
	}
}
