/*
 * Refreshes the logged-in user's account flags for SalaryTreasureDetailActivity under transaction
 * code "PECPEINF", sending UPDATEFLAG "1" and the customer number as getCstNo() returns it. A
 * successful status posts handler message 1 whether or not loginUser was updated. Failed statuses
 * and exceptions go to showError with 2.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * 查询电子账户信息
 */
class QueryEaccountInfoTask implements Runnable {

    final SalaryTreasureDetailActivity activity;

    QueryEaccountInfoTask(SalaryTreasureDetailActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		// 设置响应内容
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			// 设置请求参数
			JSONObject requestParams = new JSONObject();
			// 请求参数
			requestParams.put("UPDATEFLAG", "1");
			requestParams.put("CSTNO", GlobalState.loginUser.getCstNo());

			// 发送请求
			JSONObject responseJsonObject = ServerRequests.requestAfterLogin(requestParams, "PECPEINF");
			LogUtils.logMessage("查询电子账户信息:" + responseJsonObject);
			// 解析返回结果
			responseStatus = ServerRequests.parseSuccessResponse(responseJsonObject);
			if (responseStatus.isSuccess()) {
				String eaccFlag = StringUtils.getJsonString(responseJsonObject, "EACCFLAG");
				// The four loginUser fields change only when EACCFLAG is exactly "1"; any other
				// value leaves them as they were but still counts as success.
				if("1".equals(eaccFlag)) {
					GlobalState.loginUser.setBindStatus(StringUtils.getJsonString(responseJsonObject, "BINDSTT"));
					GlobalState.loginUser.setCtfAuthStatus(StringUtils.getJsonString(responseJsonObject, "CTFAUTHSTT"));
					GlobalState.loginUser.setFillFlag(StringUtils.getJsonString(responseJsonObject, "FILLFLAG"));
					// EACCFLAG is taken from the reply, so after this line it equals "1".
					GlobalState.loginUser.setEaccFlag(StringUtils.getJsonString(responseJsonObject, "EACCFLAG"));
				}
				
				activity.handler.sendEmptyMessage(1);
				return;
			}
		} catch (final Exception e) {
			LogUtils.logException(e);
		}

		activity.showError(2, responseStatus);
	}

}
