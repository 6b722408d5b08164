/*
 * Posts the request JSON it was given under code UUSGNSTA via the after-login path and logs both
 * the request and the response. It reports to CheckingPhoneNumberActivity with handler message 100
 * on success, or with sendResultMessage(101) on a failed reply or an exception. It sends the same
 * service code as UserAgreementTask; only the target activity and the log texts differ.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class ResetPasswordPhoneTask implements Runnable {

	final CheckingPhoneNumberActivity activity;
    private final JSONObject requestJson;

    ResetPasswordPhoneTask(CheckingPhoneNumberActivity activity, JSONObject requestJson) {
        this.activity = activity;
		this.requestJson = requestJson;
	}

	@Override
    public final void run() {
		ResponseStatus result = new ResponseStatus();
		try {
            JSONObject request = this.requestJson;

            JSONObject response = ServerRequests.requestAfterLogin(request,
					"UUSGNSTA");
            LogUtils.logMessage("--用户协议 --requestMap--- -      "
                    + request+"\r\n\r\n");
            LogUtils.logMessage("- 用户协议 --response- -      "
                    + response+"\r\n\r\n");

			result = ServerRequests.parseSuccessResponse(response);

			if (result.isSuccess()) {
				activity.handler.sendEmptyMessage(100);
				return;
			}
		} catch (Exception e) {
            LogUtils.logMessage("    重置密码的手机号     异常处理     " + e);
		}
		activity.sendResultMessage(101, result);
	}

}
