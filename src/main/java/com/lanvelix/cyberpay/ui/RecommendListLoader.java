/*
 * Fetches recommend codes on a background thread and refills recommendCodes of the picker with one
 * pair per entry, using RECOMDCODE as the key and RECOMDNAME as the value. Success sends handler
 * message 1; anything else ends in showError(2, status).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.KeyValuePair;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

final class RecommendListLoader implements Runnable {
	RecommendListLoader(OnLineOpenAccountSelectRecommendActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		ResponseStatus responseStatus = new ResponseStatus();

		try {
			JSONObject response = new JSONObject();
			// The empty object is the request body, and the same variable is then reused for the
			// reply.
			response = ServerRequests.requestAfterLogin(response, "PECPREQY");
			LogUtils.logTagged("获取推荐代码响应:", response.toString());

			responseStatus = ServerRequests.parseSuccessResponse(response);
			if (responseStatus.isSuccess()) {
				// A success reply must carry resultList. Without it, getJSONArray throws and the
				// catch routes to showError.
				JSONArray recommends = response.getJSONArray("resultList");
				if (activity.recommendCodes != null)
					activity.recommendCodes.clear();
				for (int i = 0; i < recommends.length(); i++) {
					JSONObject recommend = recommends.getJSONObject(i);
					KeyValuePair kc = new KeyValuePair();
					kc.setKey(StringUtils.getJsonString(recommend, "RECOMDCODE"));
					kc.setValue(StringUtils.getJsonString(recommend, "RECOMDNAME"));
					activity.recommendCodes.add(kc);
				}
				activity.handler.sendEmptyMessage(1);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// Request failed
		activity.showError(2, responseStatus);
	}

	final OnLineOpenAccountSelectRecommendActivity activity;
}
