/*
 * Runnable that asks the server, after login, for the customer's electronic-account info and
 * copies four status fields into the logged-in user. On a success status it posts message 5 to the
 * activity's handler. A failure status or any exception ends in onRequestFailed with code 6 and
 * the last parsed status.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * Background job that refreshes the electronic-account status into GlobalState.loginUser,
 * then reports success or failure to the activity.
 */
final class QueryAccountInfoTask implements Runnable
{
    final SalaryTreasureListActivity activity;
    
    QueryAccountInfoTask(SalaryTreasureListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        ResponseStatus responseStatus = new ResponseStatus();
        // 查询电子账户信息，更新标准为1
        try
        {
            JSONObject header = new JSONObject();
            header.put("UPDATEFLAG", "1");// 更新标准为1
            // 填入客户号
            header.put("CSTNO", GlobalState.loginUser.getCstNo());
            // The request carries UPDATEFLAG "1" and the customer number from
            // GlobalState.loginUser, so loginUser must be set before this runs; otherwise getCstNo
            // throws inside the try and the task reports failure 6.
            JSONObject response = ServerRequests.requestAfterLogin(header,
                    "PECPEINF");
            LogUtils.logMessage("查询电子账户信息:" + response);
            responseStatus = ServerRequests.parseSuccessResponse(response);
            if (responseStatus.isSuccess())
            {
                // 仅当EACCFLAG为1时保存账户状态
                if ("1".equals(StringUtils.getJsonString(response,
                        "EACCFLAG")))
                {
                    // This block runs only when EACCFLAG is "1", so setEaccFlag stores "1" here.
                    // Any other value leaves the four stored fields from the previous query
                    // untouched, though message 5 is still sent.
                    GlobalState.loginUser
                            .setBindStatus(StringUtils.getJsonString(
                                    response, "BINDSTT"));
                    GlobalState.loginUser
                            .setCtfAuthStatus(StringUtils
                                    .getJsonString(response,
                                            "CTFAUTHSTT"));
                    GlobalState.loginUser.setFillFlag(StringUtils
                            .getJsonString(response, "FILLFLAG"));
                    GlobalState.loginUser.setEaccFlag(StringUtils
                            .getJsonString(response, "EACCFLAG"));
                }
                activity.handler.sendEmptyMessage(5);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        
        activity.onRequestFailed(6, responseStatus);
    }
}
