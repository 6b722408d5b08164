/*
 * Background job that submits the card-binding request for BeforeBandCardActivity. It reads the
 * logged-in customer number, the auth phone and code, the identity fields, the chosen bank and the
 * card number from the activity. It posts them as one JSON request under code PECPESBD and parses
 * the reply into activity.result. On success it opens BandLanveLixCardSuccessActivity with the
 * returned CTFAUTHSTT value and sends message 501 to the activity's handler. A failed reply or any
 * exception falls through to sendResultMessage(502).
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

final class BindOtherBankCardTask implements Runnable {

	final BeforeBandCardActivity activity;

	BindOtherBankCardTask(BeforeBandCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			JSONObject bankCardJson = new JSONObject();
			bankCardJson.put("CSTNO", GlobalState.loginUser.getCstNo());
			bankCardJson.put("CHANNEL", "08");
			bankCardJson.put("MOBILE", activity.authPhone);
			bankCardJson.put("RESPCODE", activity.authCode);
			bankCardJson.put("CTFTYPE", "01");
			bankCardJson.put("CTFNO", activity.cerNo);
			bankCardJson.put("NAME", activity.cerName);
			bankCardJson.put("BANKNO", activity.cardInfo.getBankNo());
			bankCardJson.put("BANKNAME", activity.cardInfo.getBankName());
			// A masked card number is sent in its encrypted form
			if (activity.cardNo.indexOf("*") != -1) {
				bankCardJson.put("ACCNO-encrypt",
						StringUtils.encrypt(activity.cardNo));
			} else {
				// An unmasked number has its spaces stripped, so "1234 5678" is sent as
				// "12345678".
				bankCardJson.put("ACCNO",
						activity.cardNo.replaceAll(" ", ""));
			}

			bankCardJson.put("SIGN", activity.authResult);

			// Only the field names are logged; the values hold card, identity and auth data
			LogUtils.logTagged("绑定他行卡请求头::", "" + bankCardJson.names());
			JSONObject ret = ServerRequests.requestAfterLogin(bankCardJson,
					"PECPESBD");
			LogUtils.logTagged("绑定他行卡请求头:", "" + ret);
			activity.result = ServerRequests.parseSuccessResponse(ret);

			if (activity.result.isSuccess()) {
				String cerState = StringUtils.getJsonString(ret, "CTFAUTHSTT");
				Bundle bundle = new Bundle();
				bundle.putString("cerstate", cerState);
				Intent intent = new Intent(activity.context,
						BandLanveLixCardSuccessActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.handler.sendEmptyMessage(501);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// Reached when the reply is not a success or any step throws; the message carries whatever
		// activity.result holds at that point.
		activity.sendResultMessage(502, activity.result);
	}

}
