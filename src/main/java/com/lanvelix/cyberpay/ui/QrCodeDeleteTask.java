/*
 * Deletes one QR code: it signals 900, sends the customer number and the code number as
 * transaction PECPDELI, and sends message 200 on success.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

final class QrCodeDeleteTask implements Runnable {
    final MyQrCodeActivity activity;
    private final String qrCodeNo;

    QrCodeDeleteTask(MyQrCodeActivity this$0, String str) {
        this.activity = this$0;
        this.qrCodeNo = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.handler.sendEmptyMessage(900);
        // Starts as a fresh status so showError always receives a value, even when an exception is
        // thrown before a response is parsed.
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject request = new JSONObject();
            request.put("CSTNO", StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
            request.put("QRCODENO", this.qrCodeNo);
            LogUtils.log("删除二维码:" + request);
            JSONObject response = ServerRequests.requestAfterLogin(request, "PECPDELI");
            LogUtils.log("删除二维码:" + response);
            responseStatus = ServerRequests.parseSuccessResponse(response);
            if (responseStatus.isSuccess()) {
                this.activity.handler.sendEmptyMessage(200);
                return;
            }
        } catch (Exception e) {
            LogUtils.log("删除二维码:" + e);
        }
        // A failed status and any exception both end here and are reported as error 201.
        this.activity.showError(201, responseStatus);
    }
}
