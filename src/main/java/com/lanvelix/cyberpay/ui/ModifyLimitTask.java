/*
 * Sends the PECPMLMT request that changes a card's single and total limits, with nulls sent as
 * empty strings. The request is built from BMChangeAmtValidateActivity's bankInfo, the limit
 * amounts, the mobile field and the verification code. A successful parsed status posts message
 * 200. A failed status, or an exception (which is logged), calls notifyResult(201, status).
 * Message 900 is posted before the body is built.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ModifyLimitTask implements Runnable {
	final BMChangeAmtValidateActivity activity;

	ModifyLimitTask(BMChangeAmtValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ResponseStatus status = new ResponseStatus();
		try {
			this.activity.handler.sendEmptyMessage(900);
			JSONObject request = new JSONObject();
			request.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
			request.put("PAYCHANNEL", "08");
			request.put("ACCNO-encrypt",
					StringUtils.nullToEmpty(StringUtils.encryptAccNo(this.activity.bankInfo.getAccNo())));

			request.put("CARDTYPE", StringUtils.nullToEmpty(StringUtils.formatCardType(this.activity.bankInfo.getCardType())));
			request.put("AUTHTYPE", "01");
			request.put("PAYTYPE", "0001");
			// SINGLELMTAMT and TOTALLMTAMT are taken as strings exactly as the activity holds
			// them, with no formatting here.
			request.put("SINGLELMTAMT",
					StringUtils.nullToEmpty(this.activity.singleLimitAmt));
			request
					.put("TOTALLMTAMT", StringUtils.nullToEmpty(this.activity.totalLimitAmt));
			request.put("BANKNO", StringUtils.nullToEmpty(this.activity.bankInfo.getBankNo()));

			// a masked number means the user kept the stored mobile
			if (this.activity.mobileEdit.getText().toString().trim()
					.indexOf("*") != -1) {
				// A typed number is sent as entered, without trimming, while the "*" check looks
				// at the trimmed text.
				request.put("MOBILE", this.activity.bankInfo.getMobile());
			} else {
				request.put("MOBILE",
						StringUtils.nullToEmpty(this.activity.mobileEdit.getText().toString()));
			}
			// VAID is the token stored by VercodeInputListener, and VANO is the code the user
			// typed into vercodeView.
			request.put("VAID", StringUtils.nullToEmpty(this.activity.sentVercode));
			request.put("VANO",
					StringUtils.nullToEmpty(this.activity.vercodeView.getInputCode()));

			request.put("BANKTYPE", StringUtils.nullToEmpty(this.activity.bankInfo.getBankType()));

			LogUtils.logMessage("修改限额:" + request);
			JSONObject json = ServerRequests.requestAfterLogin(request,
					"PECPMLMT");
			LogUtils.logMessage("修改限额:" + json);
			status = ServerRequests.parseSuccessResponse(json);
			if (status.isSuccess()) {
				this.activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception e) {
			// failures are reported through notifyResult below
			LogUtils.logMessage("修改限额:" + e);
		}
		// status is still the fresh ResponseStatus when the exception came before parsing.
		activity.notifyResult(201, status);
	}
}
