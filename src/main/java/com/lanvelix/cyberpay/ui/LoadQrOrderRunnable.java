/*
 * Requests the QR order for the logged-in customer and GlobalState.ctocQrCodeNo, then copies the
 * response into TransferSession setters under different names. The parsed status is kept in the
 * activity's payResponse for the final showError call, and only the success branch returns before
 * that call. Unlike the card loaders, it sends CSTNO as getCstNo returns it, without formatValue.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.TransferSession;

import org.json.JSONObject;

/**
 * Loads the QR code order for the customer and GlobalState.ctocQrCodeNo into the TransferSession
 * singleton. The handler gets 100 on success; failure or any exception goes to showError with 101.
 */
final class LoadQrOrderRunnable implements Runnable {
    final MainPayActivity activity;

    LoadQrOrderRunnable(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.showLoading();
            JSONObject requestBody = new JSONObject();
            requestBody.put("CSTNO", GlobalState.loginUser.getCstNo());
            requestBody.put("QRCODENO", GlobalState.ctocQrCodeNo);
            LogUtils.logTagged("\u83B7\u53D6\u4E8C\u7EF4\u7801\u8BA2\u5355\u4FE1\u606F\u8BF7\u6C42\u5934:",(new StringBuilder()).append(requestBody.toString()).append("").toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PECPRQRY");
            LogUtils.logTagged("\u83B7\u53D6\u4E8C\u7EF4\u7801\u8BA2\u5355\u4FE1\u606F:",(new StringBuilder()).append(responseData).append("").toString());
            // Assigned before the success check, so showError below reports this status when it is
            // not a success.
            this.activity.payResponse = ServerRequests.parseSuccessResponse(responseData);
            if(this.activity.payResponse.isSuccess()) {
                // Keys and setters do not share names, for example QRCODENO goes into transferId,
                // RCVACCNO into transferDesc, AMT into transferChannel and CURRENCY into
                // transferTime, so code that reads TransferSession must follow this mapping.
                TransferSession.getInstance().setTransferId(StringUtils.getJsonString(responseData, "QRCODENO"));
                TransferSession.getInstance().setPayeeAccount(StringUtils.getJsonString(responseData, "BANKNAME"));
                TransferSession.getInstance().setTransferAmount(StringUtils.getJsonString(responseData, "BANKCODE"));
                TransferSession.getInstance().setTransferFee(StringUtils.getJsonString(responseData, "RCVACCNAME"));
                TransferSession.getInstance().setTransferDesc(StringUtils.getJsonString(responseData, "RCVACCNO"));
                TransferSession.getInstance().setTransferChannel(StringUtils.getJsonString(responseData, "AMT"));
                TransferSession.getInstance().setTransferBank(StringUtils.getJsonString(responseData, "PURPOSE"));
                TransferSession.getInstance().setTransferCode(StringUtils.getJsonString(responseData, "RCVMOBILE"));
                TransferSession.getInstance().setTransferLimit(StringUtils.getJsonString(responseData, "CREATEDATE"));
                TransferSession.getInstance().setTransferExtra(StringUtils.getJsonString(responseData, "CREATETIME"));
                TransferSession.getInstance().setTransferBank(StringUtils.getJsonString(responseData, "PURPOSE"));
                TransferSession.getInstance().setPayerAccount(StringUtils.getJsonString(responseData, "BANKTYPE"));
                TransferSession.getInstance().setTransferStatus(StringUtils.getJsonString(responseData, "CARDTYPE"));
                TransferSession.getInstance().setTransferTime(StringUtils.getJsonString(responseData, "CURRENCY"));
                this.activity.handler.sendEmptyMessage(100);
                return;
            }
        }
        catch(Exception e) { }
        // Reached on a non-success status or after an exception. An exception before the parse
        // leaves the activity's previous payResponse as the one reported.
        this.activity.showError(101, this.activity.payResponse);
    }
}
