/*
 * Queries the logged-in customer's electronic account balance as transaction PECPEBAL and reports
 * it to XinjinbaoZRActivity. On success, the BALAMT value goes into balance and message 3 is
 * posted. A failure status or any exception sends message 4 through sendFailure.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * 查询电子账户余额信息
 */
final class XinjinbaoZRBalanceQueryTask
    implements Runnable
{

    XinjinbaoZRBalanceQueryTask(XinjinbaoZRActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;

    @Override
    public final void run()
    {
        // A fresh status means message 4 still carries a status object if the request or logging
        // throws before parseStatus.
        ResponseStatus transResult = new ResponseStatus();
        try
        {
            JSONObject headers = new JSONObject();
            headers.put("CSTNO", StringUtils.formatValue(GlobalState.loginUser.getCustomerNo()));
            LogUtils.logTagged("查询电子账户余额信息请求头:", headers.toString());
            JSONObject response = ServerRequests.requestAfterLogin(headers, "PECPEBAL");
            LogUtils.logTagged("查询电子账户余额信息响应:", response.toString());

            transResult = ServerRequests.parseStatus(response);
            if (!transResult.isSuccess()) {
                activity.sendFailure(4, transResult);
                return;
            }

            // balance is set before message 3 is posted, so the handler reads the new value.
            activity.balance = StringUtils.getJsonString(response, "BALAMT");
            activity.handler.sendEmptyMessage(3);
            return;
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.sendFailure(4, transResult);
    }
}
