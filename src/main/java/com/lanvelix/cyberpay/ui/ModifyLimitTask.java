package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ModifyLimitTask implements Runnable {
	final BMChangeAmtValidateActivity activity;

	ModifyLimitTask(BMChangeAmtValidateActivity paramBMChangeAmtValidateActivity) {
		this.activity = paramBMChangeAmtValidateActivity;
	}

	@Override
	public final void run() {
		ResponseStatus localResponseStatus = new ResponseStatus();
		try {
			this.activity.handler.sendEmptyMessage(900);
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("CSTNO", StringUtils.nullToEmpty(GlobalState.transferRequest.getCustomerNo()));
			localJSONObject.put("PAYCHANNEL", "08");
			localJSONObject.put("ACCNO-encrypt",
					StringUtils.nullToEmpty(StringUtils.encryptAccNo(this.activity.bankInfo.getAccNo())));

			localJSONObject.put("CARDTYPE", StringUtils.nullToEmpty(StringUtils.formatCardType(this.activity.bankInfo.getCardType())));
			localJSONObject.put("AUTHTYPE", "01");
			localJSONObject.put("PAYTYPE", "0001");
			localJSONObject.put("SINGLELMTAMT",
					StringUtils.nullToEmpty(this.activity.singleLimitAmt));
			localJSONObject
					.put("TOTALLMTAMT", StringUtils.nullToEmpty(this.activity.totalLimitAmt));
			localJSONObject.put("BANKNO", StringUtils.nullToEmpty(this.activity.bankInfo.getBankNo()));

			// a masked number means the user kept the stored mobile
			if (this.activity.mobileEdit.getText().toString().trim()
					.indexOf("*") != -1) {
				localJSONObject.put("MOBILE", this.activity.bankInfo.getMobile());
			} else {
				localJSONObject.put("MOBILE",
						StringUtils.nullToEmpty(this.activity.mobileEdit.getText().toString()));
			}
			localJSONObject.put("VAID", StringUtils.nullToEmpty(this.activity.sentVercode));
			localJSONObject.put("VANO",
					StringUtils.nullToEmpty(this.activity.vercodeView.getInputCode()));

			localJSONObject.put("BANKTYPE", StringUtils.nullToEmpty(this.activity.bankInfo.getBankType()));

			LogUtils.logMessage("修改限额:" + localJSONObject);
			JSONObject json = ServerRequests.requestAfterLogin(localJSONObject,
					"PECPMLMT");
			LogUtils.logMessage("修改限额:" + json);
			localResponseStatus = ServerRequests.parseSuccessResponse(json);
			if (localResponseStatus.isSuccess()) {
				this.activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception localException) {
			// failures are reported through notifyResult below
			LogUtils.logMessage("修改限额:" + localException);
		}
		activity.notifyResult(201, localResponseStatus);
	}
}
