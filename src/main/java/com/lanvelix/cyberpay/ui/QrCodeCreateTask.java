/*
 * Creates a QR code: it signals 900 to the activity's handler and parses the JSON from
 * buildCreateRequest. On success it sends message 100 carrying QRCODENO; otherwise it reports
 * error 101 with the status.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

final class QrCodeCreateTask implements Runnable {
    final MyQrcodeCreateActivity activity;

    QrCodeCreateTask(MyQrcodeCreateActivity this$0) {
        this.activity = this$0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.handler.sendEmptyMessage(900);
        new ResponseStatus();
        JSONObject requestJson = this.activity.buildCreateRequest();
        ResponseStatus status = ServerRequests.parseSuccessResponse(requestJson);
        if (status.isSuccess()) {
            // The QR code number is read from the same object whose status was just checked.
            String qrCodeNo = StringUtils.optString(requestJson, "QRCODENO");
            Message msg = this.activity.handler.obtainMessage();
            msg.obj = qrCodeNo;
            msg.what = 100;
            this.activity.handler.sendMessage(msg);
            return;
        }
        this.activity.showError(101, status);
    }
}
