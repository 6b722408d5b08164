/*
 * Builds a request with the customer number and sends it as transaction PECPFACQ after login. It
 * logs both the request and the response, then checks the status. Success sends message 1 to the
 * activity's handler; a failed status or any exception leads to showError(2) with the last status
 * held.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

/**
 * Fetches salary account details through PECPFACQ and stores every field in
 * GlobalState.salaryTreasureAccount before notifying the handler.
 */
final class SalaryAccountQueryTask implements Runnable {
    /**
     * This activity receives both the success message and the error report.
     */
    final MySalaryTreasureActivity activity;

    SalaryAccountQueryTask(MySalaryTreasureActivity this$0) {
        this.activity = this$0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Starts as a new status so showError has one to pass even when an exception is thrown
        // before parsing.
        ResponseStatus queryStatus = new ResponseStatus();
        try {
            JSONObject reqJson = new JSONObject();
            // The customer number comes from GlobalState.loginUser, so that must be set
            // before this task runs.
            reqJson.put("CSTNO", StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
            LogUtils.log("查询薪金煲账户详情请求头:", reqJson.toString());
            // Any exception from this call skips parsing and goes straight to the catch block.
            JSONObject resJson = ServerRequests.requestAfterLogin(reqJson, "PECPFACQ");
            LogUtils.log("查询薪金煲账户详情响应:", resJson.toString());
            // The parsed status replaces the initial one, so a failure reported by the server
            // reaches showError unchanged.
            queryStatus = ServerRequests.parseSuccessResponse(resJson);
            // Every field is copied as a string through StringUtils.optString. Message 1 is sent
            // only after all of them are stored, so the handler can read salaryTreasureAccount.
            if (queryStatus.isSuccess()) {
                // The response keys map onto the setters as written; for example, ACCSTT goes to
                // accountStatus, WEEKEQINR to weekYieldRate and MILINCOME to millionIncome.
                GlobalState.salaryTreasureAccount.setAccountStatus(StringUtils.optString(resJson, "ACCSTT"));
                GlobalState.salaryTreasureAccount.setProductCode(StringUtils.optString(resJson, "PRDCODE"));
                GlobalState.salaryTreasureAccount.setProductName(StringUtils.optString(resJson, "PRDNAME"));
                GlobalState.salaryTreasureAccount.setFundStateName(StringUtils.optString(resJson, "FUNDSTNM"));
                GlobalState.salaryTreasureAccount.setOpenDate(StringUtils.optString(resJson, "OPENDATE"));
                // All values, amounts included, stay as the strings returned by optString; no
                // number parsing happens here.
                GlobalState.salaryTreasureAccount.setProAmount(StringUtils.optString(resJson, "PROAMT"));
                GlobalState.salaryTreasureAccount.setBaseBalance(StringUtils.optString(resJson, "BASEBALAN"));
                GlobalState.salaryTreasureAccount.setBaseFrozenAmount(StringUtils.optString(resJson, "BASEFRAMT"));
                GlobalState.salaryTreasureAccount.setQtn(StringUtils.optString(resJson, "QTN"));
                GlobalState.salaryTreasureAccount.setPassVolume(StringUtils.optString(resJson, "PASSVOL"));
                GlobalState.salaryTreasureAccount.setFrozenVolume(StringUtils.optString(resJson, "FRVOL"));
                GlobalState.salaryTreasureAccount.setTotalBalance(StringUtils.optString(resJson, "TOTALBALAN"));
                GlobalState.salaryTreasureAccount.setTotalIncome(StringUtils.optString(resJson, "TOTALINC"));
                GlobalState.salaryTreasureAccount.setWeekYieldRate(StringUtils.optString(resJson, "WEEKEQINR"));
                GlobalState.salaryTreasureAccount.setMillionIncome(StringUtils.optString(resJson, "MILINCOME"));
                GlobalState.salaryTreasureAccount.setDataDate(StringUtils.optString(resJson, "DATADATE"));
                GlobalState.salaryTreasureAccount.setRedeemVolumeLimit(StringUtils.optString(resJson, "REDVOLLMT"));
                GlobalState.salaryTreasureAccount.setUsedVolume(StringUtils.optString(resJson, "USEDVOL"));
                GlobalState.salaryTreasureAccount.setBalanceAmountLimit(StringUtils.optString(resJson, "BALAMTLMT"));
                GlobalState.salaryTreasureAccount.setPurchaseFlag(StringUtils.optString(resJson, "PURFLAG"));
                GlobalState.salaryTreasureAccount.setPurchaseAmountLimit(StringUtils.optString(resJson, "PURAMTLMT"));
                // The early return keeps the success path from also reaching showError.
                this.activity.handler.sendEmptyMessage(1);
                return;
            }
        } catch (Exception e) {
            // The exception is logged, and control falls through to the error report with whatever
            // status was set.
            LogUtils.logError(e);
        }
        // Message 2 is sent with queryStatus, which is still the initial status if parsing never
        // ran.
        this.activity.showError(2, queryStatus);
    }
}
