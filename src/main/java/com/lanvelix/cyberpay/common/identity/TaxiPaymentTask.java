/*
 * Sends a taxi payment in the background. It fills the request through
 * PaymentManager.fillTaxiRequest and always sends it after login under transaction PECPTPAY,
 * whatever the bank type. On success it stores the raw response in GlobalState.lastPayResponse and
 * posts 1002. Otherwise it posts 1003 with the owner's result.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class TaxiPaymentTask implements Runnable {
    final PaymentManager owner;
    private final boolean noAuth;
    private final Handler handler;

    TaxiPaymentTask(PaymentManager owner, boolean noAuth, Handler handler) {
        this.owner = owner;
        this.noAuth = noAuth;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            this.owner.result = new ResponseStatus();
            JSONObject request = new JSONObject();
            PaymentManager owner = this.owner;
            PaymentManager.fillTaxiRequest(request, noAuth);
            LogUtils.logTagged("出租车支付请求头：", "" + PaymentManager.toLogString(request));
            JSONObject response = ServerRequests.requestAfterLogin(request, "PECPTPAY");
            // A null response throws here, before parsing. The catch then sends 1003 with the
            // blank status set at the start of run.
            LogUtils.logTagged("出租车支付结果", response.toString());
            this.owner.result = ServerRequests.parseFailResponse(response);
            if (this.owner.result.isSuccess()) {
                GlobalState.lastPayResponse = response.toString();
                handler.sendEmptyMessage(1002);
                return;
            }
        } catch (Exception e) {
        }
        // This is reached on a failed status or after any exception. The handler must be non-null.
        Message message = new Message();
        message.what = 1003;
        message.obj = this.owner.result;
        handler.sendMessage(message);
    }
}
