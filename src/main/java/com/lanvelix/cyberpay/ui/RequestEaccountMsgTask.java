/*
 * Refreshes loginUser's account flags for Safe_IdentityVerificationActivity with the same request
 * the salary detail screen sends: transaction code "PECPEINF", UPDATEFLAG "1" and the customer
 * number. Here success needs both a successful status and EACCFLAG equal to "1". Only then are the
 * four flags stored and message 200 sent.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * 请求电子账户信息
 */
class RequestEaccountMsgTask implements Runnable {
    final Safe_IdentityVerificationActivity activity;

    RequestEaccountMsgTask(Safe_IdentityVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 设置响应内容
        ResponseStatus response = new ResponseStatus();

        try {
            JSONObject request = new JSONObject();
            request.put("UPDATEFLAG", "1");
            request.put("CSTNO", GlobalState.loginUser.getCstNo());
            // 调用接口
            JSONObject result = ServerRequests.requestAfterLogin(request, "PECPEINF");
            LogUtils.logMessage("requestEaccountMsg" + result);

            response = ServerRequests.parseSuccessResponse(result);
            if (response.isSuccess()) {
                String eaccFlag = StringUtils.getJsonString(result, "EACCFLAG");
                // A successful reply with any other EACCFLAG is treated as a failure and reaches
                // showError(404, ...) with that successful status object.
                if ("1".equals(eaccFlag)) {
                    GlobalState.loginUser.setBindStatus(StringUtils.getJsonString(result, "BINDSTT"));
                    GlobalState.loginUser.setCtfAuthStatus(StringUtils.getJsonString(result, "CTFAUTHSTT"));
                    GlobalState.loginUser.setFillFlag(StringUtils.getJsonString(result, "FILLFLAG"));
                    GlobalState.loginUser.setEaccFlag(StringUtils.getJsonString(result, "EACCFLAG"));
                    activity.handler.sendEmptyMessage(200);
                    return;
                }
            }
        } catch (final Exception e) {
            LogUtils.logException(e);
        }

        // Reached on a failed status, a flag other than "1", or any exception; if the request
        // threw, the blank initial status is passed.
        activity.showError(404, response);
    }

}
