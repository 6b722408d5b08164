/*
 * Runnable for CBWebviewActivity that sends its request JSON under code UUSGNSTA after login,
 * logging both the request and the response. A success status sends handler message 100.
 * Otherwise, including after a caught exception, sendResultMessage(101) passes the parsed status
 * or the empty ResponseStatus it started with.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class UserAgreementTask implements Runnable {

	final CBWebviewActivity activity;
    private final JSONObject requestJson;

    UserAgreementTask(CBWebviewActivity activity, JSONObject requestJson) {
        this.activity = activity;
		this.requestJson = requestJson;
	}

	@Override
    public final void run() {
		ResponseStatus result = new ResponseStatus();
		try {
            JSONObject response = ServerRequests.requestAfterLogin(this.requestJson,
					"UUSGNSTA");
            LogUtils.logMessage("--用户协议 --requestMap--- -      "
                    + this.requestJson+"\r\n\r\n");
            LogUtils.logMessage("- 用户协议 --response- -      "
                    + response+"\r\n\r\n");

			result = ServerRequests.parseSuccessResponse(response);

			if (result.isSuccess()) {
				activity.handler.sendEmptyMessage(100);
				return;
			}
		} catch (Exception e) {
            LogUtils.logMessage("    用户 协议      异常处理     " + e);
		}
		activity.sendResultMessage(101, result);
	}

}
