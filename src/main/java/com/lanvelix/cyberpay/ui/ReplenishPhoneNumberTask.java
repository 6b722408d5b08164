/*
 * Sends the user agreement request under UUSGNSTA through the after-login path for the
 * ReplenishPhoneNumber screen. Success sends empty message 300 to its handler. A failed status, or
 * an exception that is only logged, ends in postResult(301) with the last status held.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ReplenishPhoneNumberTask implements Runnable
{
    final ReplenishPhoneNumber activity;
    private final JSONObject requestData;

    ReplenishPhoneNumberTask(ReplenishPhoneNumber activity, JSONObject requestData)
    {
        this.activity=activity;
        this.requestData = requestData;
    }

    @Override
    public final void run()
    {
        JSONObject response;
        ResponseStatus status;
        // This fresh status is the one reported with 301 when the request throws before any
        // response is parsed.
        status = new ResponseStatus();
        try {
            // This is the same code as RegisterUserAgreementTask, but this screen reports it with
            // 300/301.
            response = ServerRequests.requestAfterLogin(requestData, "UUSGNSTA");
            LogUtils.logMessage("--用户协议 --requestMap--- -      " + requestData + "\r\n\r\n");
            LogUtils.logMessage("- 用户协议 --response- -      " + response + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                activity.handler.sendEmptyMessage(300);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("    补充手机号     异常处理     " + e);
        }
        activity.postResult(301, status);
    }
}
