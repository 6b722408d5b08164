/*
 * Sends the prepaid recharge request built from PrepaidActivity's fields and reports the result:
 * handler message 102 on success, otherwise notifyResult with 103.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class PrepaidRechargeTask implements Runnable {
    final PrepaidActivity activity;

    PrepaidRechargeTask(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("CSTNO", GlobalState.loginUser.getCustomerId());
            requestParams.put("MOBILE", StringUtils.normalizeMobile(activity.phoneEdit.getText().toString()));
            requestParams.put("VANO", activity.smsCodeView.getCodeEdit().getText().toString().trim());
            requestParams.put("TRANAMT", StringUtils.parseAmount(activity.amountEdit.getText().toString()).toString());
            requestParams.put("ORGCHANNEL", "08");
            // VAID is the sessionKey that PrepaidVercodeListener sets when a code arrives, and
            // ACCPWD comes from the password field's tag, not its text.
            requestParams.put("VAID", activity.sessionKey);
            requestParams.put("ACCPWD", activity.pwdEdit.getTag().toString());
            // keep the password and the SMS code out of the log
            JSONObject loggedParams = new JSONObject(requestParams.toString());
            loggedParams.remove("ACCPWD");
            loggedParams.remove("VANO");
            LogUtils.logTagged("充值请求头::", new StringBuilder(String.valueOf(loggedParams.toString())).toString());
            JSONObject jsonResponse = ServerRequests.requestAfterLogin(requestParams, "PECPACIN");
            LogUtils.logTagged("充值请求头:", new StringBuilder(String.valueOf(jsonResponse)).toString());
            activity.pendingResult = ServerRequests.parseSuccessResponse(jsonResponse);
            if (activity.pendingResult.isSuccess()) {
                activity.handler.sendEmptyMessage(102);
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // This task never resets pendingResult, so an exception before parsing reports whatever
        // status the activity held before.
        activity.notifyResult(103, activity.pendingResult);
    }
}
