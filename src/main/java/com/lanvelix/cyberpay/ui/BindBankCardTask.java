package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class BindBankCardTask implements Runnable {
	final BandBankCardActivity activity;

	BindBankCardTask(BandBankCardActivity paramBandBankCardActivity) {
		this.activity = paramBandBankCardActivity;
	}

	@Override
	public final void run() {
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("CSTNO", GlobalState.transferRequest.getCustomerNo());
			localJSONObject.put("CHANNEL", "08");
			localJSONObject.put("BANKNO", this.activity.cardInfo.getBankNo());
			localJSONObject.put("BANKNAME", this.activity.cardInfo.getBankName());
			localJSONObject.put("CARDTYPE", "01");

			// a masked card number is sent in its encrypted form
			String str = this.activity.cardInfo.getAccNo();
			if (str.indexOf("*") != -1)
				localJSONObject.put("ACCNO-encrypt", StringUtils.encryptAccNo(str));
			else
				localJSONObject.put("ACCNO", str.replaceAll(" ", ""));
			localJSONObject.put("MOBILE",
					StringUtils.formatMobile(this.activity.phoneEdit.getText()
							.toString()));
			localJSONObject.put("VANO", this.activity.vercodeView.getCodeInput()
					.getText().toString().trim());
			localJSONObject.put("CTFNO", this.activity.certNo);
			localJSONObject.put("NAME", this.activity.certName);
			localJSONObject.put("VAID", this.activity.vercodeToken);
			localJSONObject.put("ACCPWD", this.activity.pwdEdit.getTag()
					.toString());

			// keep the card password out of the log
			JSONObject logJSONObject = new JSONObject(localJSONObject.toString());
			logJSONObject.remove("ACCPWD");
			LogUtils.logTagged("绑定本行卡请求头:", "" + logJSONObject.toString());
			JSONObject localJSONObject2 = ServerRequests.requestAfterLogin(
					localJSONObject, "PECPBIND");
			LogUtils.logTagged("绑定本行卡请求头:", "" + localJSONObject2);
			this.activity.response = ServerRequests
					.parseSuccessResponse(localJSONObject2);
			if (this.activity.response.isSuccess()) {
				this.activity.handler.sendEmptyMessage(102);
				return;
			}
		} catch (Exception localException) {
			LogUtils.logException(localException);
		}
		activity.notifyResult(103, this.activity.response);
	}
}
