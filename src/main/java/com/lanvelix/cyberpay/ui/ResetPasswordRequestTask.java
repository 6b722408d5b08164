/*
 * Runnable that sends the given request map as PECPTRAC through the forgotten-password reset call
 * and reports to FindPasswordActivity. On success it copies ACCNO, MOBILENO and PAYBANKNAME into
 * the activity and sends 102 to its handler. A failed status or any exception ends in
 * showResult(103).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class ResetPasswordRequestTask implements Runnable {
    ResetPasswordRequestTask(FindPasswordActivity activity, JSONObject grsMap) {
        this.activity = activity;
        requestMap = grsMap;
    }

    public final void run() {
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject payload;
            payload = ServerRequests.requestForgetPwdReset(requestMap, "PECPTRAC");
            LogUtils.logMessage("-- 找回密码--requestMap--- -      " + requestMap + "\r\n\r\n");
            LogUtils.logMessage("- 找回密码--response- -      " + payload + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(payload);
            if (status.isSuccess()) {
                // All three fields are set before 102 is sent, so the handler can read them when
                // it handles that message.
                activity.accountNo = StringUtils.getStringValue(payload, "ACCNO");
                activity.mobileNo = StringUtils.getStringValue(payload, "MOBILENO");
                activity.bankName = StringUtils.getStringValue(payload, "PAYBANKNAME");
                activity.handler.sendEmptyMessage(102);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("    重置密码的手机号     异常处理     " + e);
        }
        // status is the blank one from the start when the request or the parsing threw.
        activity.showResult(103, status);
    }

    private final FindPasswordActivity activity;
    private final JSONObject requestMap;
}
