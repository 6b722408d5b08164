/*
 * Background task that asks the server, with request code PECPEBAL, for the logged-in customer's
 * balance. On success it stores BALAMT in the activity's balance field and posts empty message 1
 * to the activity's handler. Any non-success status or exception reports code 2 through
 * notifyError.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class AssetRollOutBalanceTask implements Runnable {
    final AssetRollOutActivity activity;

    AssetRollOutBalanceTask(AssetRollOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject jsonObject = new JSONObject();
            // Needs a logged-in user in GlobalState; a null loginUser throws and ends in error 2.
            jsonObject.put("CSTNO", StringUtils.formatCstNo(GlobalState.loginUser.getCustomerNo()));
            JSONObject jaResJo = ServerRequests.requestAfterLogin(jsonObject, "PECPEBAL");
            LogUtils.logTagged("查询电子账户余额信息响应:", jaResJo.toString());
            responseStatus = ServerRequests.parseSuccessResponse(jaResJo);
            if (responseStatus.isSuccess()) {
                // The balance is written before message 1 is posted, so the handler reads the new
                // value.
                activity.balance = StringUtils.getJsonString(jaResJo, "BALAMT");
                activity.handler.sendEmptyMessage(1);
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        activity.notifyError(2, responseStatus);
    }
}
