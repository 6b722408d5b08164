/*
 * Sends the PECPOCPF request for the card held in BMCardSettingActivity.bankInfo, with null fields
 * replaced by empty strings. The request carries the customer number, encrypted account number,
 * card type and OPRCODE "0". A successful parsed status posts message 100 on the activity's
 * handler. Any other outcome, including an exception, calls notifyResult(101, status).
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class CloseSmallPayTask implements Runnable {
	final BMCardSettingActivity activity;

	CloseSmallPayTask(BMCardSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Message 900 is posted outside the try block, before the request exists, so it goes out
		// even when everything after it fails.
		this.activity.handler.sendEmptyMessage(900);
		ResponseStatus status = new ResponseStatus();
		try {
			JSONObject request = new JSONObject();
			request.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
			request.put("ACCNO-encrypt", StringUtils.encryptAccNo(StringUtils.nullToEmpty(this.activity.bankInfo.getAccNo())));

			request.put("PAYCHANNEL", "08");
			request.put("CARDTYPE",
					StringUtils.formatCardType(StringUtils.nullToEmpty(this.activity.bankInfo.getCardType())));
			request.put("OPRCODE", StringUtils.nullToEmpty("0"));

			LogUtils.logMessage("关闭小额支付请求:" + request);
			JSONObject json = ServerRequests.requestAfterLogin(request,
					"PECPOCPF");
			LogUtils.logMessage("关闭小额支付结果:" + json);
			status = ServerRequests.parseSuccessResponse(json);
			if (status.isSuccess()) {
				this.activity.handler.sendEmptyMessage(100);
				return;
			}

		} catch (Exception e) {
			// failures are reported through notifyResult below
		}
		// status is still the fresh ResponseStatus when the exception came before parsing, so it
		// is never null here.
		activity.notifyResult(101, status);
	}
}
