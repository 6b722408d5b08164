/*
 * Background task that submits the roll-out transfer with request code PECPACOT, built from the
 * confirm screen's amount, mobile number, entered verification code, SMS code and the password
 * kept in the password field's tag. On success, the server's ACCNO, BANKNAME and TRANAMT overwrite
 * the activity's fields and empty message 1 is posted. Any non-success status or exception reports
 * code 2 through notifyError.
 */
package com.lanvelix.cyberpay.ui;

import java.math.BigDecimal;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class AssetRollOutConfirmTransferTask implements Runnable {
    final AssetRollOutConfirmActivity activity;

    AssetRollOutConfirmTransferTask(AssetRollOutConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CSTNO", StringUtils.formatCstNo(GlobalState.loginUser.getCustomerNo()));
            // BigDecimal turns the amount string back into text, so "100.50" stays "100.50". A
            // null or non-numeric rollOutLimit throws and ends in error 2.
            jsonObject.put("TRANAMT", new BigDecimal(this.activity.rollOutLimit).toString());
            jsonObject.put("MOBILE", StringUtils.formatMobile(this.activity.phoneNumberEdit.getText().toString().trim()));
            // VANO carries the code typed into the view, while VAID carries smsCode, which
            // AssetRollOutVerifyCodeCallback stores.
            jsonObject.put("VANO", this.activity.checkCodeView.getVerifyCode());
            jsonObject.put("VAID", this.activity.smsCode);
            jsonObject.put("CHANNEL", "08");
            // The password is read from the view's tag, not its text; a null tag throws and leads
            // to error 2.
            jsonObject.put("ACCPWD", this.activity.passwordEdit.getTag().toString().trim());
            // Password and verification code are kept out of the log
            JSONObject loggedRequest = new JSONObject(jsonObject.toString());
            loggedRequest.remove("ACCPWD");
            loggedRequest.remove("VAID");
            LogUtils.logTagged("电子账户转出资金请求头:", loggedRequest.toString());
            JSONObject jaResJo = ServerRequests.requestAfterLogin(jsonObject, "PECPACOT");
            LogUtils.logTagged("电子账户转出资金响应:", jaResJo.toString());
            responseStatus = ServerRequests.parseSuccessResponse(jaResJo);
            if (responseStatus.isSuccess()) {
                this.activity.cardNumber = StringUtils.getJsonString(jaResJo, "ACCNO");
                this.activity.bankName = StringUtils.getJsonString(jaResJo, "BANKNAME");
                // rollOutLimit is replaced by the amount the server reports, so the screen shows
                // the confirmed value.
                this.activity.rollOutLimit = StringUtils.getJsonString(jaResJo, "TRANAMT");
                this.activity.handler.sendEmptyMessage(1);
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        this.activity.notifyError(2, responseStatus);
    }
}
