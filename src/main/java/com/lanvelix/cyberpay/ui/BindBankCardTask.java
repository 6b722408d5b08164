/*
 * Binds a card to the logged-in customer with a PECPBIND request and keeps the parsed status in
 * activity.response. The request is built from the activity's cardInfo, phone and
 * verification-code inputs, password tag, certificate number, name and vercode token. Success
 * posts message 102 on the handler. A failed status, or an exception (which is logged), calls
 * notifyResult(103, response).
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class BindBankCardTask implements Runnable {
	final BandBankCardActivity activity;

	BindBankCardTask(BandBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			JSONObject request = new JSONObject();
			request.put("CSTNO", GlobalState.loginUser.getCustomerNo());
			request.put("CHANNEL", "08");
			request.put("BANKNO", this.activity.cardInfo.getBankNo());
			request.put("BANKNAME", this.activity.cardInfo.getBankName());
			request.put("CARDTYPE", "01");

			// a masked card number is sent in its encrypted form
			String accNo = this.activity.cardInfo.getAccNo();
			// An unmasked number goes out in plain ACCNO with every space removed, for example
			// "1234 5678" becomes "12345678".
			if (accNo.indexOf("*") != -1)
				request.put("ACCNO-encrypt", StringUtils.encryptAccNo(accNo));
			else
				request.put("ACCNO", accNo.replaceAll(" ", ""));
			request.put("MOBILE",
					StringUtils.formatMobile(this.activity.phoneEdit.getText()
							.toString()));
			request.put("VANO", this.activity.vercodeView.getCodeInput()
					.getText().toString().trim());
			request.put("CTFNO", this.activity.certNo);
			request.put("NAME", this.activity.certName);
			request.put("VAID", this.activity.vercodeToken);
			// The password comes from pwdEdit's tag rather than its visible text, so the tag must
			// be set before this task runs. A null tag throws and ends in notifyResult.
			request.put("ACCPWD", this.activity.pwdEdit.getTag()
					.toString());

			// keep the card password out of the log
			JSONObject logJSONObject = new JSONObject(request.toString());
			logJSONObject.remove("ACCPWD");
			LogUtils.logTagged("绑定本行卡请求头:", "" + logJSONObject.toString());
			JSONObject response = ServerRequests.requestAfterLogin(
					request, "PECPBIND");
			LogUtils.logTagged("绑定本行卡请求头:", "" + response);
			this.activity.response = ServerRequests
					.parseSuccessResponse(response);
			if (this.activity.response.isSuccess()) {
				this.activity.handler.sendEmptyMessage(102);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// If an exception happens before parsing, activity.response still holds its earlier value,
		// and that value is what notifyResult receives.
		activity.notifyResult(103, this.activity.response);
	}
}
