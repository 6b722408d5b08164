/*
 * Runs the same PECPCOLQ query as TaxiPayRecordLoadTask, but takes its parameters from
 * TaxiShowResultPage.buildQueryParams and writes the results onto that page. The response's
 * CURDAYSUMAMT, SUMAMT and TOTALNM go into extraValue, amount and startDate, and each
 * OrderTranDetList entry is appended to records as a PaymentRecord. Success sends message 200. A
 * failure logs the status and, like an exception, calls sendResultMessage with 500.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

final class TaxiShowResultLoadTask implements Runnable {
    final TaxiShowResultPage activity;

    TaxiShowResultLoadTask(TaxiShowResultPage activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject queryParams = this.activity.buildQueryParams();
            JSONObject response = ServerRequests.requestAfterLogin(queryParams, "PECPCOLQ");
            status = ServerRequests.parseSuccessResponse(response);
            // The status is logged before it is checked, so both outcomes appear in the framework
            // log; the failing branch then logs it a second time.
            LogUtils.logToFramework("responseInfo       -------------   : " + status);
            if (status.isSuccess()) {
                this.activity.extraValue = StringUtils.getString(response, "CURDAYSUMAMT");
                this.activity.amount = StringUtils.getString(response, "SUMAMT");
                this.activity.startDate = StringUtils.getString(response, "TOTALNM");
                // An absent OrderTranDetList still counts as success and sends 200 with records
                // unchanged.
                if (response.has("OrderTranDetList")) {
                    JSONArray recordList = response.getJSONArray("OrderTranDetList");
                    for (int i = 0; i < recordList.length(); i++) {
                        JSONObject record = recordList.getJSONObject(i);
                        PaymentRecord receipt = new PaymentRecord();
                        receipt.setBatchNo(StringUtils.getString(record, "TRANDATE"));
                        receipt.setTranTime(StringUtils.getString(record, "TRANTIME"));
                        receipt.setPayerAccount(StringUtils.getString(record, "TRANAMT"));
                        receipt.setTranJnlNo(StringUtils.getString(record, "TRANJNLNO"));
                        receipt.setPayeeAccount(StringUtils.getString(record, "PURPOSE"));
                        receipt.setStatus(StringUtils.getString(record, "STT"));
                        receipt.setPayRcvFlag(StringUtils.getString(record, "PAYRCVFLAG"));
                        receipt.setBankName(StringUtils.getString(record, "PAYACCNO"));
                        receipt.setTranType(StringUtils.getString(record, "TRANTYPE"));
                        this.activity.records.add(receipt);
                    }

                }

                this.activity.handler.sendEmptyMessage(200);
                return;
            } else {
                LogUtils.logToFramework("responseInfo       ------失败       -------   : " + status);
            }
        } catch (Exception e) {
            LogUtils.logMessage("    出租车条件查询     " + e);
        }
        // Reached after the failure log or after any exception; in the exception case, status is
        // still the default if the request or the parse threw.
        this.activity.sendResultMessage(500, status);
    }
}
