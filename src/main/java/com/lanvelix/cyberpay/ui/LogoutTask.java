/*
 * Sends an empty JSON body to the "logout" action through ServerRequests.postAction and reports
 * the result to CheckingPhoneNumberActivity: handler message 200 on success, or
 * sendResultMessage(201) with the parsed status otherwise.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class LogoutTask implements Runnable {

	final CheckingPhoneNumberActivity activity;

    LogoutTask(CheckingPhoneNumberActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void run() {
		// There is no try block here, so an exception from the request propagates out of run()
		// without any result message being sent.
		ResponseStatus result = new ResponseStatus();
        JSONObject logoutJson = new JSONObject();
        LogUtils.logMessage("用户登出接口请求:" + logoutJson);
        JSONObject ret = ServerRequests.postAction(logoutJson,
				"logout");
        LogUtils.logMessage("用户登出接口响应:" + ret);
		result = ServerRequests.parseSuccessResponse(ret);

		if (result.isSuccess()) {
			activity.handler.sendEmptyMessage(200);
		} else {
			activity.sendResultMessage(201, result);
		}
	}

}
