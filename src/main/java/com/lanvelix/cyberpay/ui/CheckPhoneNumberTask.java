/*
 * Runnable for CheckingPhoneNumberActivity that sends the prepared request JSON under code
 * PECPCGMB through the before-login request path and logs both the request and the response. A
 * success reply triggers handler message 300. A failed reply or any exception ends in
 * sendResultMessage(301), which carries the parsed status, or the fresh ResponseStatus if the
 * request itself threw.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class CheckPhoneNumberTask implements Runnable {

	final CheckingPhoneNumberActivity activity;
    private final JSONObject requestJson;

    CheckPhoneNumberTask(CheckingPhoneNumberActivity activity, JSONObject requestJson) {
        this.activity = activity;
		this.requestJson = requestJson;
	}

	@Override
    public final void run() {
		ResponseStatus result = new ResponseStatus();
		try {
            JSONObject response = ServerRequests.requestBeforeLogin(this.requestJson,
					"PECPCGMB");

            LogUtils.logMessage("--修改手机号 --requestData--- -      "
                    + this.requestJson+"\r\n\r\n");
            LogUtils.logMessage("- 修改手机号--response- -      "
                    + response+"\r\n\r\n");

			result = ServerRequests.parseSuccessResponse(response);

			if (result.isSuccess()) {
				activity.handler.sendEmptyMessage(300);
				return;
			}
		} catch (Exception e) {
            LogUtils.logMessage("     找回密码    checkPhoneNumber  异常处理     " + e);
		}
		activity.sendResultMessage(301, result);
	}

}
