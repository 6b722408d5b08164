/*
 * Sends the user agreement request under UUSGNSTA through the after-login request path for the
 * registration screen. Success posts empty message 500 to the activity's handler. A failed status,
 * or an exception that is only logged, reports postResult(501) with the last status, which is a
 * blank ResponseStatus when the request itself threw.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class RegisterUserAgreementTask implements Runnable
{
    final RegisterActivity activity;
    private final JSONObject requestMap;

    RegisterUserAgreementTask(RegisterActivity activity, JSONObject requestMap)
    {
        this.activity=activity;
        this.requestMap = requestMap;
    }

    @Override
    public final void run()
    {
        ResponseStatus status;
        status = new ResponseStatus();
        try {
            JSONObject response;
            // Goes through requestAfterLogin, while this screen's registration task uses
            // requestBeforeLogin.
            response = ServerRequests.requestAfterLogin(requestMap, "UUSGNSTA");
            LogUtils.logMessage("--用户协议 --requestMap--- -      " + requestMap + "\r\n\r\n");
            LogUtils.logMessage("- 用户协议 --response- -      " + response + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                activity.handler.sendEmptyMessage(500);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("    用户 协议      异常处理     " + e);
        }
        activity.postResult(501, status);
    }

}
