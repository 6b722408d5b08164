/*
 * Queries the account balance for the logged-in customer with request code PECPEBAL. On a success
 * status, BALAMT is stored in the activity's balance field and message 3 goes to its handler. A
 * failed status or any exception calls sendErrorMessage with 4 and the status held at that point.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class XinjinbaoByHandBalanceQueryTask implements Runnable {

    XinjinbaoByHandBalanceQueryTask(XinjinbaoByHandActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandActivity activity;

    @Override
    public final void run() {
        // A fresh default status is reported if the call throws before parsing replaces it.
        ResponseStatus resultStatus = new ResponseStatus();
        try{
        	JSONObject json = new JSONObject();
        	json.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
        	LogUtils.logTagged("查询电子账户余额信息请求头:", json.toString());
            JSONObject response = ServerRequests.requestAfterLogin(json, "PECPEBAL");
            LogUtils.logTagged("查询电子账户余额信息响应:", response.toString());
            resultStatus = ServerRequests.parseSuccessResponse(response);

            if (resultStatus.isSuccess()) {
        	    // balance is set before the message is sent, so the handler reads the new value.
        	    activity.balance = StringUtils.getString(response, "BALAMT");
        	    activity.handler.sendEmptyMessage(3);
                return;
            }
        }catch(Exception e){
        	LogUtils.logException(e);
        }
        activity.sendErrorMessage(4, resultStatus);
    }
}
