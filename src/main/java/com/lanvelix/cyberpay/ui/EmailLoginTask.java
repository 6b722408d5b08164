package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends 900 before the request, then 300 on success. Any other outcome sends 301 with the last
 * status.
 */
final class EmailLoginTask implements Runnable {
    final AccountSettingActivity activity;

    EmailLoginTask(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus status = new ResponseStatus();
        try {
            this.activity.handler.sendEmptyMessage(900);
            JSONObject request = new JSONObject();
            // The customer number comes from the logged-in user and is passed through toRequestValue
            // before sending.
            request.put("CSTNO", StringUtils.toRequestValue(GlobalState.loginUser.getCustomerNo()));
            LogUtils.logMessage("开启邮箱登录接口请求:" + request);
            JSONObject response = ServerRequests.requestAfterLogin(request, "PECPOPEM");
            LogUtils.logMessage("开启邮箱登录接口响应:" + response);
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                this.activity.handler.sendEmptyMessage(300);
                return;
            }
        } catch (JSONException e) {
        }
        this.activity.sendResultMessage(301, status);
    }
}
