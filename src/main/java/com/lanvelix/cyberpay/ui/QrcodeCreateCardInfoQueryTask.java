/*
 * Looks up bank details for a card number entered when creating a QR code. It sends transaction
 * PECPQRCI with the customer number and the card, and stores the parsed status in pendingBank. On
 * success it fills a new PayOrder in bankInfo and then sends message 108. Any failure or exception
 * reports error 109 with pendingBank.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

final class QrcodeCreateCardInfoQueryTask implements Runnable {
    final MyQrcodeCreateActivity activity;
    private final String cardNo;

    QrcodeCreateCardInfoQueryTask(MyQrcodeCreateActivity this$0, String str) {
        this.activity = this$0;
        this.cardNo = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Reset first so that showError never reads a pendingBank left over from an earlier
            // query.
            this.activity.pendingBank = new ResponseStatus();
            JSONObject request = new JSONObject();
            request.put("CSTNO", StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
            // A masked card number is sent in encrypted form instead
            if (this.cardNo.indexOf("*") != -1) {
                request.put("ACCNO-encrypt", StringUtils.encryptAccount(this.activity.cardNo));
            } else {
                // Spaces are removed from a plain number, so "1234 5678" is sent as "12345678".
                request.put("ACCNO", this.cardNo.replaceAll(" ", ""));
            }
            request.put("PAYCHANNEL", "08");
            request.put("QRYUPFLAG", "0");
            request.put("MERID", "");
            request.put("RISKLEVEL", "");
            LogUtils.log("获取卡信息请求头:", request.toString(4));
            JSONObject response = ServerRequests.requestAfterLogin(request, "PECPQRCI");
            LogUtils.log("获取卡信息响应:", response.toString(4));
            this.activity.pendingBank = ServerRequests.parseSuccessResponse(response);
            if (this.activity.pendingBank.isSuccess()) {
                // bankInfo is replaced only on success. The response fields go into the setters
                // shown; for example, BANKNAME goes to orderDesc and IBSBANKNO goes to payeeName.
                this.activity.bankInfo = new PayOrder();
                this.activity.bankInfo.setMerchantId(StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
                this.activity.bankInfo.setOrderNo(StringUtils.optString(response, "ACCNO"));
                this.activity.bankInfo.setOrderDesc(StringUtils.optString(response, "BANKNAME"));
                this.activity.bankInfo.setExpireTime(StringUtils.optString(response, "BANKTYPE"));
                this.activity.bankInfo.setPayeeName(StringUtils.optString(response, "IBSBANKNO"));
                // Message 108 is sent only after every bankInfo field is set, so the handler sees
                // a complete object.
                this.activity.handler.sendEmptyMessage(108);
                return;
            }
        } catch (Exception e) {
            LogUtils.log("获取卡信息异常:", String.valueOf(e));
        }
        this.activity.showError(109, this.activity.pendingBank);
    }
}
