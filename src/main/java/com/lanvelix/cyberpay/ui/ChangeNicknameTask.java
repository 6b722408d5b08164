/*
 * Submits a nickname change for the logged-in user and reports the outcome to the activity. It
 * first sends message 900 through the handler, then builds a request from the user ID and the text
 * in nickNameInput and sends it as UUUSRMOD. On success the handler gets message 100; any other
 * outcome goes to showFailure with code 101.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * 修改昵称Task
 */
final class ChangeNicknameTask implements Runnable {

	final ASChangeNicknameActivity activity;

	ChangeNicknameTask(ASChangeNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// If a JSONException is thrown before parsing, this stays the default instance, and that
		// is what showFailure receives.
		ResponseStatus resp = new ResponseStatus();

		try {
			
			activity.handler.sendEmptyMessage(900);

			JSONObject header = new JSONObject();
			header.put("CSTNO", StringUtils.nullToEmpty(activity.userInfo.getUserId()));
			header.put("NICKNAME", StringUtils.nullToEmpty(activity.nickNameInput.getText().toString()));
			header.put("NICKNAMELOGIN", "0");
			header.put("CHANNEL", StringUtils.nullToEmpty("01"));
			
			LogUtils.logMessage("修改昵称接口请求:" + header);
			JSONObject response = ServerRequests.requestAfterLogin(header, "UUUSRMOD");
			LogUtils.logMessage("修改昵称接口响应:" + response);

			resp = ServerRequests.parseSuccessResponse(response);

			if (resp.isSuccess()) {
				//交易成功
				activity.handler.sendEmptyMessage(100);
				return;
			} else {
				// 服务器返回错误
			}
		} catch (JSONException exception) {
		}
		activity.showFailure(101, resp);
	}
}
