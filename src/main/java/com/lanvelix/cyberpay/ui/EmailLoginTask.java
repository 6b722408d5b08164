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

    EmailLoginTask(AccountSettingActivity paramAccountSettingActivity) {
        this.activity = paramAccountSettingActivity;
    }

    @Override
    public final void run() {
        ResponseStatus localResponseStatus = new ResponseStatus();
        try {
            this.activity.handler.sendEmptyMessage(900);
            JSONObject localJSONObject1 = new JSONObject();
            // The customer number comes from the logged-in user and is passed through toRequestValue
            // before sending.
            localJSONObject1.put("CSTNO", StringUtils.toRequestValue(GlobalState.transferRequest.getCustomerNo()));
            LogUtils.logMessage("开启邮箱登录接口请求:" + localJSONObject1);
            JSONObject localObject2 = ServerRequests.requestAfterLogin(localJSONObject1, "PECPOPEM");
            LogUtils.logMessage("开启邮箱登录接口响应:" + localObject2);
            ResponseStatus localResponseStatus2 = ServerRequests.parseSuccessResponse(localObject2);
            localResponseStatus = localResponseStatus2;
            if (localResponseStatus.isSuccess()) {
                this.activity.handler.sendEmptyMessage(300);
                return;
            }
        } catch (JSONException localJSONException) {
        }
        this.activity.sendResultMessage(301, localResponseStatus);
    }
}
