/*
 * Sends the card number, certificate number and holder name with action PECPESMD, storing the
 * parsed status in the shared activity.result. Success stores SIGN and sends 401; a server failure
 * or an exception posts 402.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

final class CardAuthTask implements Runnable {
	final BeforeBandCardActivity activity;

	CardAuthTask(
			BeforeBandCardActivity beforeBandCardActivity) {
		activity = beforeBandCardActivity;
	}

	@Override
	public final void run() {
		try {
			// 封装请求报文
			JSONObject reqData = new JSONObject();
			// A masked number containing "*" is sent encrypted under ACCNO-encrypt. A plain number
			// is sent under ACCNO with spaces removed, so "6222 0200" becomes "62220200".
			if (activity.cardNo.indexOf("*") != -1) {
				reqData.put("ACCNO-encrypt",
						StringUtils.toEncryptedAccount(activity.cardNo));
			} else {
				reqData.put("ACCNO", activity.cardNo.replaceAll(" ", ""));
			}
			reqData.put("CTFTYPE", "01");
			reqData.put("CTFNO", activity.cerNo);
			reqData.put("NAME", activity.cerName);

			LogUtils.logTagged("银联插件认证前请求头:", reqData.toString() + "");
			// 请求
			JSONObject rspData = ServerRequests.requestAfterLogin(reqData,
					"PECPESMD");
			LogUtils.logTagged("银联插件认证前请求头:", rspData + "");
			// 解析
			activity.result = ServerRequests.parseSuccessResponse(rspData);
			if (activity.result.isSuccess()) {
				activity.sign = StringUtils.getJsonString(rspData, "SIGN");
				activity.handler.sendEmptyMessage(401);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// If the exception came before parsing, this posts whatever activity.result already held.
		activity.postResult(402,
				activity.result);
	}
}
