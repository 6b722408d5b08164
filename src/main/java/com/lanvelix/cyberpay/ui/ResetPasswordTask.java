/*
 * Sends the password reset request under PECPRPWD through ServerRequests.requestForgetPwdReset for
 * ResetPasswrodActivity. Success posts empty message 100 to the activity's handler. A failed
 * status, or an exception that is only logged, reports postResult(101) with the last status.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ResetPasswordTask implements Runnable
{
    final ResetPasswrodActivity activity;
    private final JSONObject requestData;

    ResetPasswordTask(ResetPasswrodActivity activity, JSONObject requestData)
    {
        this.activity = activity;
        this.requestData = requestData;
    }

    @Override
    public final void run()
    {
       ResponseStatus status;
       // This default status is what 101 carries if the reset call throws before a response is
       // parsed.
       status = new ResponseStatus();
        try {
            JSONObject response;
            response = ServerRequests.requestForgetPwdReset(requestData, "PECPRPWD");
            LogUtils.logMessage("   输入  的内容 为：: PECPRPWD" );
            LogUtils.logMessage("   返回  的内容 为：:" +response );
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess())
            {
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("     重置密码\t\t 异常处理     " +e);
        }
        activity.postResult(101, status);
    }

}
