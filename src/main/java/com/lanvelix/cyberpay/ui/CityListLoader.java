/*
 * Fetches the city list on a background thread and builds the data that
 * OpenAccountSelectCityActivity shows. Every city goes into allCities, and cities whose ISHOT is
 * "1" also go into hotCities. Each city is filed into extraGroups under the upper-cased first
 * letter of its FSTCHAR initial. A successful reply sends handler message 100 even when it has no
 * resultList. A failed status, a null reply or any exception ends in showError(101, status).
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
import com.lanvelix.cyberpay.model.MerchantInfo;
import com.lanvelix.cyberpay.model.OptionList;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class CityListLoader implements Runnable {
	CityListLoader(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	/**
	 * Load the city information
	 * 
	 */
	public final void run() {
		// Default status, so showError has something to report when requestCityList returns null
		// or something throws before parsing.
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject response = OpenAccountSelectCityActivity.requestCityList();
			if (response != null) {
				responseStatus = ServerRequests.parseSuccessResponse(response);

				if (responseStatus.isSuccess()) {
					if (response.has("resultList")) {
						if (activity.allCities != null)
							activity.allCities.clear();
						JSONArray cities = response.getJSONArray("resultList");

						for (int i = 0; i < cities.length(); i++) {
							JSONObject city = cities.getJSONObject(i);
							String initial = StringUtils.getJsonString(city,
									"FSTCHAR");
							// An empty FSTCHAR makes substring throw, which aborts the whole load
							// through the catch below. An initial of "sh", for example, gives the
							// group letter "S".
							String pinyin = initial.substring(0, 1)
									.toUpperCase();
							MerchantInfo cityInfo = new MerchantInfo();

							// MerchantInfo setters are reused as plain slots: appId holds CITYID,
							// merchantNo the city name, merchantName the province, secretKey the
							// initial, ownerName FULLNMCHAR, terminalNo the hot flag and batchNo
							// IDXNO.
							cityInfo.setAppId(StringUtils.getJsonString(city,
									"CITYID")); // City id
							cityInfo.setMerchantNo(StringUtils.getJsonString(
									city, "CITYNAME"));
							cityInfo
									.setMerchantName(StringUtils.getJsonString(
											city, "PROVINCENAME"));
							cityInfo.setSecretKey(initial);// Initial
							cityInfo.setOwnerName(StringUtils.getJsonString(
									city, "FULLNMCHAR"));
							String hot = StringUtils.getJsonString(city, "ISHOT");
							cityInfo.setTerminalNo(hot);
							// Sort index
							cityInfo.setBatchNo(StringUtils.getJsonString(city, "IDXNO"));
							activity.allCities.add(cityInfo);

							if (hot.equals("1")) {
								activity.hotCities.add(cityInfo);
							}

							// Group by initial letter
							OptionList cg = new OptionList();
							List<MerchantInfo> entries = new ArrayList<MerchantInfo>();
							int index = OpenAccountSelectCityActivity.indexOfLetter(pinyin,
									activity.extraGroups);

							// When no group is found, a new group titled with the letter starts
							// with this city. Otherwise the city is appended to the group at the
							// returned index.
							if (index == -1) {
								cg.setTitle(pinyin);
								entries.add(cityInfo);
								cg.setEntries(entries);
								activity.extraGroups.add(cg);
							} else {
								((OptionList) activity.extraGroups.get(index)).getEntries().add(cityInfo);
							}
						}
					}

					// Display the city list
					Message msg = activity.handler.obtainMessage();
					msg.what = 100; // The city display flag
					activity.handler.sendMessage(msg);
					return;
				}
			}
		} catch (Exception e) {
			LogUtils.logMessage("         异常处理     " + e);
		}

		// Failure
		activity.showError(101, responseStatus);
	}

	final OpenAccountSelectCityActivity activity;
}
