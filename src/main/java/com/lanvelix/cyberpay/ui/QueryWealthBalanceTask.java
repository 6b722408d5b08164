/*
 * Queries the account balance of the logged-in user with request PECPEBAL. On success, the BALAMT
 * string is stored in activity.amountValue and the handler gets message 1. A server error or any
 * logged exception ends in showFailure with code 2.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * 电子账户余额查询Task
 */
final class QueryWealthBalanceTask implements Runnable {

	final MyWealthActivity activity;

	QueryWealthBalanceTask(MyWealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		ResponseStatus resp = new ResponseStatus();

		try {

			JSONObject request = new JSONObject();
			request.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getUserId()));

			LogUtils.logTagged("查询电子账户余额信息请求头:", request.toString());
			JSONObject response = ServerRequests.requestAfterLogin(request, "PECPEBAL");
			LogUtils.logTagged("查询电子账户余额信息响应:", response.toString());

			resp = ServerRequests.parseSuccessResponse(response);

			if (resp.isSuccess()) {
				//交易成功
				activity.amountValue = StringUtils.getJsonString(response, "BALAMT");
				activity.handler.sendEmptyMessage(1);
				return;
			} else {
				// 服务器返回错误
			}
		} catch (Exception e) {
			// 程序内部异常
			LogUtils.logException(e);
		}

		activity.showFailure(2, resp);
	}
}
