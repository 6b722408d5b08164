/*
 * Fetches one driver's QR details by GlobalState.taxiDriverNo and copies eight response fields
 * into the shared TransactionInfo singleton, which the activity can read after the handler
 * message. The status parsed from the response is kept in the activity's payResponse, and the
 * final showError call reports it. Only the success branch returns early, so both a non-success
 * status and an exception reach showError.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.TransactionInfo;

import org.json.JSONObject;

/**
 * Loads driver QR code information for GlobalState.taxiDriverNo into TransactionInfo. The handler
 * gets 100 on success; failure or any exception goes to showError with 101.
 */
final class LoadDriverQrInfoRunnable implements Runnable {
    final MainPayActivity activity;

    LoadDriverQrInfoRunnable(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.showLoading();
            JSONObject requestBody = new JSONObject();
            requestBody.put("DRIVERNO", GlobalState.taxiDriverNo);
            LogUtils.logTagged("\u83B7\u53D6\u51FA\u79DF\u8F66\u4E8C\u7EF4\u7801\u4FE1\u606F\u8BF7\u6C42\u5934:",(new StringBuilder()).append(requestBody.toString()).append("").toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PECPRINF");
            LogUtils.logTagged("\u83B7\u53D6\u51FA\u79DF\u8F66\u4E8C\u7EF4\u7801\u4FE1\u606F:",(new StringBuilder()).append(responseData).append("").toString());
            this.activity.payResponse = ServerRequests.parseSuccessResponse(responseData);
            if(this.activity.payResponse.isSuccess()) {
                // Response keys land in TransactionInfo setters under other names, for example
                // MERID in orderDate, DRIVERNAME in orderStatus and PLATENO in currency, so
                // readers of TransactionInfo must follow this mapping.
                TransactionInfo.getInstance().setOrderDate(StringUtils.getJsonString(responseData, "MERID"));
                TransactionInfo.getInstance().setOrderTime(StringUtils.getJsonString(responseData, "MERSHORTNM"));
                TransactionInfo.getInstance().setOrderStatus(StringUtils.getJsonString(responseData, "DRIVERNAME"));
                TransactionInfo.getInstance().setTransferAmount(StringUtils.getJsonString(responseData, "LICENSENO"));
                TransactionInfo.getInstance().setCurrency(StringUtils.getJsonString(responseData, "PLATENO"));
                TransactionInfo.getInstance().setPayeeName(StringUtils.getJsonString(responseData, "RCVACCNO"));
                TransactionInfo.getInstance().setRemark(StringUtils.getJsonString(responseData, "STT"));
                TransactionInfo.getInstance().setToken(StringUtils.getJsonString(responseData, "MOBILE"));
                this.activity.handler.sendEmptyMessage(100);
                return;
            }
        }
        catch(Exception e) { }
        // If an exception is thrown before the parsed status is assigned, this reports whatever
        // value the activity's payResponse already held.
        this.activity.showError(101, this.activity.payResponse);
    }
}
