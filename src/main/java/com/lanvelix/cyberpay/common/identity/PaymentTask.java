/*
 * Sends an order payment in the background. It fills the request through
 * PaymentManager.fillOrderRequest, logs a masked copy, and sends it under transaction PECPOPAY.
 * The route depends on whether the current card's bank type passes isLanveLix. On success it keeps
 * the raw response in GlobalState.lastPayResponse and posts 1002. Otherwise it posts 1003 with the
 * owner's result.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class PaymentTask implements Runnable {
    final PaymentManager owner;
    private final boolean noAuth;
    private final Handler handler;

    PaymentTask(PaymentManager owner, boolean noAuth, Handler handler) {
        this.owner = owner;
        this.noAuth = noAuth;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // Reset first, so an exception before parsing leaves this blank status as the 1003
            // payload.
            this.owner.result = new ResponseStatus();
            JSONObject request = new JSONObject();
            PaymentManager owner = this.owner;
            PaymentManager.fillOrderRequest(request, noAuth);
            LogUtils.logTagged("请求头：", "" + PaymentManager.toLogString(request));
            JSONObject response;
            // Both routes use the same transaction code and differ only in the ServerRequests
            // call.
            if (StringUtils.isLanveLix(GlobalState.currentCard.getBankType())) {
                LogUtils.logTagged("本行卡支付", "本行卡支付");
                response = ServerRequests.requestAfterLogin(request, "PECPOPAY");
            } else {
                LogUtils.logTagged("他行卡支付", "他行卡支付");
                response = ServerRequests.requestOtherBankCardPay(request, "PECPOPAY");
            }
            // Unlike ConfigRequestTask and TransferTask, this uses parseFailResponse to judge the
            // response.
            this.owner.result = ServerRequests.parseFailResponse(response);
            if (this.owner.result.isSuccess()) {
                GlobalState.lastPayResponse = response.toString();
                handler.sendEmptyMessage(1002);
                return;
            }
        } catch (Exception e) {
        }
        // The handler is not null-checked on any path, so callers must pass a non-null handler.
        Message message = new Message();
        message.what = 1003;
        message.obj = this.owner.result;
        handler.sendMessage(message);
    }
}
