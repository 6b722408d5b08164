/*
 * Runs one server call for AccountSettingActivity: it posts 900 to the activity's handler, sends
 * the encoded customer number of the logged-in user under transaction code "PECPOPMB", and posts
 * 100 when the reply parses as a success. Any other outcome, including a JSONException, ends in
 * activity.showError(101, ...) with the last status held.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * 开启手机号登录任务
 */
class EnablePhoneLoginTask implements Runnable {

	final AccountSettingActivity activity;

	EnablePhoneLoginTask(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 设置响应内容
		ResponseStatus responseStatus = new ResponseStatus();
		// Only JSONException is caught, so the blank ResponseStatus created above is what
		// showError receives if no reply was parsed.
		try {
			activity.handler.sendEmptyMessage(900);

			// 设置请求参数
			JSONObject requestParams = new JSONObject();
			// 请求参数
			requestParams.put("CSTNO", StringUtils.encodeCstNo(GlobalState.loginUser.getCstNo()));
			
			LogUtils.logMessage("开启手机号登录接口请求:" + requestParams);

			// 发送请求
			JSONObject responseJsonObject = ServerRequests.requestAfterLogin(requestParams, "PECPOPMB");
			LogUtils.logMessage("开启手机号登录接口响应:" + responseJsonObject);
			// 解析返回结果
			responseStatus = ServerRequests.parseSuccessResponse(responseJsonObject);
			if (responseStatus.isSuccess()) {
				activity.handler.sendEmptyMessage(100);
				return;
			}
		} catch (JSONException e) {
			// ignore it
		}

		activity.showError(101, responseStatus);
	}
}
