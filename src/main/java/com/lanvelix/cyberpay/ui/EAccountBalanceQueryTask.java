/*
 * Runnable that asks the server for the logged-in customer's e-account balance and reports the
 * outcome to EAccountManageActivity's handler. It first sends 900. It then posts request PECPEBAL
 * with the encoded customer number. A successful reply with a non-empty BALAMT sends 9003 or 9001
 * and returns; every other outcome ends in showResult(9002).
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.math.BigDecimal;

import org.json.JSONObject;

final class EAccountBalanceQueryTask implements Runnable {
    EAccountBalanceQueryTask(EAccountManageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.handler.sendEmptyMessage(900);
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject requestMap = new JSONObject();
            requestMap.put("CSTNO", StringUtils.encodeValue(GlobalState.loginUser.getCstNo()));
            JSONObject response = ServerRequests.requestAfterLogin(requestMap, "PECPEBAL");
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                String balance = StringUtils.getStringValue(response, "BALAMT");
                if (!TextUtils.isEmpty(balance)) {
                    BigDecimal bd = new BigDecimal(balance);
                    BigDecimal threshold = new BigDecimal("0.01");
                    // Balances at or below 0.01 send 9003: for example "0.01" and "0.00" both do.
                    // A balance of "0.02" sends 9001.
                    if (bd.compareTo(threshold) <= 0) {
                        activity.handler.sendEmptyMessage(9003);
                        return;
                    } else {
                        activity.handler.sendEmptyMessage(9001);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Reached on a failed status, on a missing or empty BALAMT, or on any exception, including
        // a balance BigDecimal cannot parse. In that last case status is the parsed reply, or the
        // blank one made at the start if the request itself threw.
        activity.showResult(9002, status);
    }

    private final EAccountManageActivity activity;
}
