/*
 * Runnable that queries the customer's electronic account through transaction PECPEINF, sending
 * UPDATEFLAG '1' and the customer number, and reports to MyCyberActivity's handler. It first sends
 * empty message 900. A successful reply may update GlobalState.loginUser and is answered with
 * loginUser as the message object. A failed reply or any exception ends in sendResponseMessage
 * with 88982 and the status.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * 查询电子账户信息
 */
final class QueryEAccountInfoTask implements Runnable{


    final MyCyberActivity activity;

    QueryEAccountInfoTask(MyCyberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(900);
        // rs is created empty here, so 88982 has a status even when the request throws before the
        // reply is parsed.
        ResponseStatus rs = new ResponseStatus();
        try {
            JSONObject payRequest = new JSONObject();
            payRequest.put("UPDATEFLAG", "1");
            payRequest.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            JSONObject payResponse = ServerRequests.requestAfterLogin(payRequest, "PECPEINF");
            LogUtils.logMessage("查询电子账户信息:" + payResponse);
            rs = ServerRequests.parseSuccessResponse(payResponse);
            if (rs.isSuccess()) {
                // bankSwitchPending is copied into unusedFlag, which alone picks the message code
                // below: true gives 88971 and false gives 88973. The else-if covers every
                // remaining case, so one of the two codes is always set.
                activity.unusedFlag = activity.bankSwitchPending;
                // loginUser is updated only when EACCFLAG is "1"; otherwise the message
                // carries its previous values.
                if ("1".equals(StringUtils.getJsonString(payResponse, "EACCFLAG"))) {
                    GlobalState.loginUser.setBindStatus(StringUtils.getJsonString(payResponse, "BINDSTT"));
                    GlobalState.loginUser.setCertAuthStatus(StringUtils.getJsonString(payResponse, "CTFAUTHSTT"));
                    GlobalState.loginUser.setFillFlag(StringUtils.getJsonString(payResponse, "FILLFLAG"));
                    GlobalState.loginUser.setEAccountFlag(StringUtils.getJsonString(payResponse, "EACCFLAG"));
                }
                Message m = activity.handler.obtainMessage();
                m.obj = GlobalState.loginUser;
                if (activity.unusedFlag) {
                    m.what = 88971;
                } else if (!activity.unusedFlag) {
                    m.what = 88973;
                }
                activity.handler.sendMessage(m);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("    查询电子账户信息     " + e);
        }
        activity.sendResponseMessage(88982, rs);
    }
}
