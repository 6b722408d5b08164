/*
 * Fetches the cities of the activity's province with request PECPCYQY and groups them by initial
 * letter for the city picker. Each city becomes a BankInfo that is added to allItems and filed
 * into pendingGroups under the uppercased first character of CTFSTCHAR. A new group is created
 * when findGroupIndex returns -1. On success the handler gets message 1. A null response, a server
 * error or any exception ends in showFailure with code 2.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.BankInfo;
import com.lanvelix.cyberpay.model.ListResult;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class LoadCitiesTask implements Runnable {

	final OnLineOpenAccountSelectCityActivity activity;

	LoadCitiesTask(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		ResponseStatus resp = new ResponseStatus();

		try {
			JSONObject header = new JSONObject();
			header.put("PROVINCE", activity.provinceName);
			JSONObject response = ServerRequests.requestAfterLogin(header, "PECPCYQY");
			// A null response is reported at once with the default status.
			if (null == response) {
				activity.showFailure(2, resp);
				return;
			}
			resp = ServerRequests.parseSuccessResponse(response);

			if (resp.isSuccess()) {
				//交易成功
				if (response.has("resultList")) {
					if (activity.allItems != null) {
						activity.allItems.clear();
					}
					JSONArray cities = response.getJSONArray("resultList");
					for (int i = 0, size = cities.length(); i < size; ++i) {
						JSONObject cityNode = cities.getJSONObject(i);
						BankInfo city = new BankInfo();
						String code = StringUtils.getJsonString(cityNode, "CTFSTCHAR");
						String title = "";
						try {
							// An empty or null CTFSTCHAR throws here and is ignored, leaving the
							// title empty, so all such cities share one group with an empty code;
							// for example, abc gives title A.
							title = code.substring(0,1).toUpperCase();
						} catch (Exception ignore) {
						}

						// BankInfo fields are reused for city data; CityChildClickListener reads
						// the bank code back as the city name.
						city.setBankName(StringUtils.getJsonString(cityNode, "AREANO")); // 地区代码
						city.setBankCode(StringUtils.getJsonString(cityNode, "CITYNAME"));// 城市名称
						city.setBranchName(StringUtils.getJsonString(cityNode, "CTFULLNMCHAR"));// 名称
						city.setBankPhone(code); // 首字母
						activity.allItems.add(city);
						ListResult group = new ListResult();
						List<BankInfo> children = new ArrayList<BankInfo>();
						int index = OnLineOpenAccountSelectCityActivity.findGroupIndex(title, activity.pendingGroups);

						if (index == -1) {
							group.setCode(title);
							children.add(city);
							group.setItems(children);
							activity.pendingGroups.add(group);

						} else {
							((ListResult) activity.pendingGroups.get(index)).getItems().add(city);
						}
					}
				}

				Message message = activity.handler.obtainMessage();
				message.what = 1;
				activity.handler.sendMessage(message);
				return;
			} else {
				// 服务器返回错误
			}
		} catch (Exception e) {
			LogUtils.logMessage("异常处理:" + e);
		}

		activity.showFailure(2, resp);

	}
}
