/*
 * Background task that sends a phone number change request under the PECPCGMB code through the
 * before-login request path and reports the outcome to the ReplenishPhoneNumber screen. Success
 * sends empty message 100 to the screen's handler. A failed status, or an exception that is only
 * logged, falls through to postResult with 101 and the last status held.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ChangePhoneNumberTask implements Runnable
{
    final ReplenishPhoneNumber activity;
    private final JSONObject requestData;

    ChangePhoneNumberTask(ReplenishPhoneNumber activity, JSONObject requestData)
    {
        this.activity=activity;
        this.requestData = requestData;
    }

    @Override
    public final void run()
    {
        ResponseStatus status;
        // Starts as a fresh ResponseStatus so that an exception thrown before parsing still
        // reports a non-null status with code 101.
        status = new ResponseStatus();
        try {
            JSONObject response;
            response = ServerRequests.requestBeforeLogin(requestData, "PECPCGMB");
            LogUtils.logMessage("--修改手机号 --requestData--- -      " + requestData + "\r\n\r\n");
            LogUtils.logMessage("- 修改手机号--response- -      " + response + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("     找回密码    checkPhoneNumber  异常处理     " + e);
        }
        activity.postResult(101, status);
    }
}
