package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class CloseSmallPayTask implements Runnable {
	final BMCardSettingActivity activity;

	CloseSmallPayTask(BMCardSettingActivity paramBMCardSettingActivity) {
		this.activity = paramBMCardSettingActivity;
	}

	@Override
	public final void run() {
		this.activity.handler.sendEmptyMessage(900);
		ResponseStatus localResponseStatus = new ResponseStatus();
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("CSTNO", StringUtils.nullToEmpty(GlobalState.transferRequest.getCustomerNo()));
			localJSONObject.put("ACCNO-encrypt", StringUtils.encryptAccNo(StringUtils.nullToEmpty(this.activity.bankInfo.getAccNo())));

			localJSONObject.put("PAYCHANNEL", "08");
			localJSONObject.put("CARDTYPE",
					StringUtils.formatCardType(StringUtils.nullToEmpty(this.activity.bankInfo.getCardType())));
			localJSONObject.put("OPRCODE", StringUtils.nullToEmpty("0"));

			LogUtils.logMessage("关闭小额支付请求:" + localJSONObject);
			JSONObject json = ServerRequests.requestAfterLogin(localJSONObject,
					"PECPOCPF");
			LogUtils.logMessage("关闭小额支付结果:" + json);
			localResponseStatus = ServerRequests.parseSuccessResponse(json);
			if (localResponseStatus.isSuccess()) {
				this.activity.handler.sendEmptyMessage(100);
				return;
			}

		} catch (Exception localException) {
			// failures are reported through notifyResult below
		}
		activity.notifyResult(101, localResponseStatus);
	}
}
