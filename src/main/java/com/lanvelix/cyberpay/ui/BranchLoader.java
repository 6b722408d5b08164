/*
 * Looks up the open-account branch for one city on a background thread. It stores the first match
 * on OnlineOpenAccountActivity as selectedBranch, where the submit task later reads its area and
 * branch numbers. Success ends with handler message 3. Any other outcome, including a thrown
 * exception, ends with showError(4, status).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OpenAccountBranch;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

final class BranchLoader implements Runnable {
	private final String cityName;
	final OnlineOpenAccountActivity activity;

	BranchLoader(OnlineOpenAccountActivity activity, String cityName) {
		this.activity = activity;
		this.cityName = cityName;
	}

	/**
	 * Load branches
	 * 
	 */
	public final void run() {
		// Starts as a fresh status so that showError has a value even when the request throws
		// before any reply is parsed.
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject requestObject = new JSONObject();
			requestObject.put("CITYNAME", cityName);
			LogUtils.logTagged("开户网点请求头:", requestObject.toString());
			JSONObject jsonObject = ServerRequests.requestAfterLogin(requestObject, "PECPBRQY");
			responseStatus = ServerRequests.parseSuccessResponse(jsonObject);
			LogUtils.logTagged("开户网点响应:", jsonObject.toString());
			if (responseStatus.isSuccess()) {
				JSONArray resultArray = jsonObject.getJSONArray("resultList");
				// Only the first entry of resultList is used. An empty list skips the return and
				// falls through to showError with the status already parsed.
				if (resultArray.length() > 0) {
					JSONObject resultObject = resultArray.getJSONObject(0);
					activity.selectedBranch = new OpenAccountBranch();
					// The submit task reads AREANO and BRANCHNO back from this branch.
					activity.selectedBranch.setAreaNo(StringUtils.getJsonString(resultObject, "AREANO"));
					activity.selectedBranch.setCityName(StringUtils.getJsonString(resultObject, "CITYNAME"));
					activity.selectedBranch.setBranchNo(StringUtils.getJsonString(resultObject, "BRANCHNO"));
					activity.selectedBranch.setBranchName(StringUtils.getJsonString(resultObject, "BRANCHNAME"));
					activity.handler.sendEmptyMessage(3);
					return;
				}
			}
		} catch (Exception exception) {
			LogUtils.logException(exception);
		}

		activity.showError(4, responseStatus);
	}
}
