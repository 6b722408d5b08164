/*
 * Loads the downloadable bank app list with action getList and an empty request body, turning each
 * versionList entry into an OrderInfo in activity.appList. Success sends 200, including when
 * versionList is absent. A server failure or a JSONException posts 201 with the parsed status.
 * Entries whose APK is already on disk get count 100.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BankAppListLoader implements Runnable {
	final BankAppDownloadActivity activity;

	BankAppListLoader(BankAppDownloadActivity bankAppDownloadActivity) {
		activity = bankAppDownloadActivity;
	}

	@Override
	public final void run() {
		//显示菊花
		activity.handler.sendEmptyMessage(900);
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject loRequest = new JSONObject();
			LogUtils.logMessage("获取银行app接口请求:" + loRequest);
			JSONObject loResponse = ServerRequests.postAction(loRequest, "getList");
			LogUtils.logMessage("获取银行app接口响应:" + loResponse);
			responseStatus = ServerRequests.parseSuccessResponse(loResponse);
			if (responseStatus.isSuccess()) {
				if (loResponse.has("versionList")) {
					JSONArray loArray = loResponse.getJSONArray("versionList");
					// An empty versionList leaves the previous entries in place; only a non-empty
					// one replaces them.
					if (activity.appList != null && loArray.length() > 0) {
						activity.appList.clear();
					}
					for (int i = 0; i < loArray.length(); i++) {
						JSONObject loObject = loArray.getJSONObject(i);
						OrderInfo loInfo = new OrderInfo();
						// OrderInfo fields are reused: amount holds NAME, date holds PATH, remark
						// holds TIME, bankName holds VERSION, cardNo holds SIZE and status holds
						// DESCRIPTION. Readers of appList must use this same mapping.
						loInfo.setTitle("download_icon");
						loInfo.setAmount(StringUtils.getJsonString(loObject,
								"NAME"));
						loInfo.setDate(StringUtils.getJsonString(loObject,
								"PATH"));
						loInfo.setRemark(StringUtils.getJsonString(loObject,
								"TIME"));
						loInfo.setBankName(StringUtils.getJsonString(loObject,
								"VERSION"));
						loInfo.setCardNo(StringUtils.getJsonString(loObject,
								"SIZE"));
						loInfo.setStatus(StringUtils.getJsonString(loObject,
								"DESCRIPTION"));

						// The local path is derived from the entry's PATH, so a file already
						// present at that path sets count to 100.
						String apkPath = DownloadServiceManager
								.getDownloadPath(loInfo.getDate());
						boolean isDownloaded = BankAppDownloadActivity
								.fileExists(apkPath);
						if (isDownloaded) {
							loInfo.setCount(100);
						}
						activity.appList.add(loInfo);
					}
				}
				activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (JSONException loE) {
		}
		activity.postResult(201, responseStatus);
	}
}
