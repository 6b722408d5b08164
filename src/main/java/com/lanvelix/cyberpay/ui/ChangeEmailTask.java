/*
 * Submits a new email address with action PECPCGEM, together with the customer number, the id in
 * tempValue and the code typed into vercodeView, each encoded. Success sends 100. A server failure
 * or a JSONException posts 101 with the parsed status.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class ChangeEmailTask implements Runnable {
	final ASChangeEmailActivity activity;

	ChangeEmailTask(ASChangeEmailActivity aSChangeEmailActivity) {
		this.activity = aSChangeEmailActivity;
	}

	@Override
	public final void run() {
		// Stays a default status when a JSONException occurs before the response is parsed.
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			activity.handler.sendEmptyMessage(900);
			JSONObject loRequest = new JSONObject();
			loRequest.put("CSTNO", StringUtils
					.encodeValue(GlobalState.loginUser
							.getCustomerNo()));
			loRequest.put("EMAIL", StringUtils.encodeValue(activity.emailInput
					.getText().toString()));
			// VAID and VANO pair the stored tempValue with the code the user entered; both are
			// read when the task runs.
			loRequest.put("VAID",
					StringUtils.encodeValue(activity.tempValue));
			loRequest.put("VANO", StringUtils
					.encodeValue(activity.vercodeView
							.getInputCode()));
			LogUtils.logMessage("修改邮箱接口请求:" + loRequest);
			JSONObject loResponse = ServerRequests.requestAfterLogin(loRequest,
					"PECPCGEM");
			LogUtils.logMessage("修改邮箱接口响应:" + loResponse);
			responseStatus = ServerRequests.parseSuccessResponse(loResponse);
			if (responseStatus.isSuccess()) {
				activity.handler.sendEmptyMessage(100);
				return;
			}
		} catch (JSONException loE) {
		}
		activity.postResult(101, responseStatus);
	}
}
