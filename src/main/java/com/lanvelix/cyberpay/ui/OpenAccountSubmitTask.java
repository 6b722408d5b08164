/*
 * Sends the online account-opening request on a background thread. The request is built from the
 * logged-in user, the form fields of OnlineOpenAccountActivity, the SMS request id and the branch
 * chosen earlier. Success sends handler message 1. A failed status or any exception, such as a
 * null selectedBranch or a null password tag, ends in showError(2, status).
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class OpenAccountSubmitTask implements Runnable {
	final OnlineOpenAccountActivity activity;

	OpenAccountSubmitTask(OnlineOpenAccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * Submit the opening request
	 * 
	 */
	public final void run() {
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject requestObject = new JSONObject();

			requestObject.put("CSTNO", StringUtils
					.normalizeCustomerNo(GlobalState.loginUser
							.getCustomerNo()));
			requestObject.put("NAME", activity.nameValue);
			requestObject.put("CTFNO", activity.certificateIdValue);
			requestObject.put("CTFTYPE", "0");
			requestObject.put("MOBILE", StringUtils
					.normalizeMobile(activity.phoneValue));
			requestObject.put("VANO", activity.smsCheckView.getCode());
			requestObject.put("VAID", activity.smsRequestId);
			// AREANO and BRANCHNO come from the branch BranchLoader stored.
			requestObject.put("AREANO", activity.selectedBranch.getAreaNo());
			requestObject.put("CITYNAME", activity.cityName);
			requestObject.put("BRANCHNO", activity.selectedBranch.getBranchNo());
			String recommendCode = activity.recommendCodeEdit.getText()
					.toString();
			// An empty recommend field leaves RECOMDCODE out. If the text still equals the display
			// value of the picked pair, its key is sent; otherwise the typed text is sent as it
			// is. For example, a pair with key "R7" and value "Team A" sends "R7" while the box
			// still shows "Team A".
			if (!TextUtils.isEmpty(recommendCode)) {
				if (activity.selectedRecommendCode != null
						&& recommendCode.equals(activity.selectedRecommendCode
								.getValue().toString()))
					requestObject.put("RECOMDCODE", activity.selectedRecommendCode
							.getKey());
				else
					requestObject.put("RECOMDCODE", recommendCode);
			}
			requestObject.put("TRDSYSID",
					GlobalState.loginUser.getTrdSysId());
			requestObject.put("CHANNEL", "08");
			// The password is read from the field's tag, not from its visible text, and is
			// trimmed.
			requestObject.put("ACCPWD", activity.passwordEdit.getTag()
					.toString()
					.trim());
			// Keep the password and verification code out of the log
			JSONObject loggedObject = new JSONObject(requestObject.toString());
			loggedObject.remove("ACCPWD");
			loggedObject.remove("VANO");
			LogUtils.logTagged("在线开户请求头",loggedObject.toString());
			JSONObject response = ServerRequests.requestAfterLogin(requestObject,"PECPEACO");
			LogUtils.logTagged("在线开户响应:", response.toString());
			responseStatus = ServerRequests.parseSuccessResponse(response);

			if (responseStatus.isSuccess()) {
				activity.handler.sendEmptyMessage(1);
				return;
			}
		} catch (Exception exception) {
			LogUtils.logException(exception);
		}

		activity.showError(2, responseStatus);
	}
}
