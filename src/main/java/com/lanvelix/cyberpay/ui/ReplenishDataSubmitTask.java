/*
 * Submits the supplementary profile data under UUUSRMOD through the before-login request path for
 * ReplenishDataActivity. On success, the activity's nickname and email are copied onto
 * GlobalState.loginUser and message 100 goes to its handler. A failed status, or an exception that
 * is only logged, reports postResult(101) with the last status.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ReplenishDataSubmitTask implements Runnable
{
    final ReplenishDataActivity activity;
    private final JSONObject requestData;

    ReplenishDataSubmitTask(ReplenishDataActivity activity, JSONObject requestData)
    {
        this.activity = activity;
        this.requestData = requestData;
    }

    @Override
    public final void run()
    {
       ResponseStatus status;
       status = new ResponseStatus();
        try {
            JSONObject response;
            response = ServerRequests.requestBeforeLogin(requestData, "UUUSRMOD");
            LogUtils.logMessage("   输入  的内容 为：:" +requestData );
            LogUtils.logMessage("   返回  的内容 为：:" +response );
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess())
            {
                // loginUser is changed only after the server accepts the data, so a rejected or
                // failed submission leaves the global user as it was.
                GlobalState.loginUser.setNickname(activity.nickname);
                GlobalState.loginUser.setEmail(activity.email);
                GlobalState.loginUser.setCertNo("01");
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("     找回密码    checkPhoneNumber  异常处理     " +e);
        }
        activity.postResult(101, status);
    }

}
