/*
 * Queries taxi payment records on a worker thread through the PECPCOLQ transaction, using a
 * request the caller builds, and stores the results on TaxiPayRecordActivity. Before the request
 * it resets the group view and sends message 900. It then fills three summary strings and the
 * records list. Success sends message 7897; a failed status or any exception passes 7898 and the
 * status to sendResultMessage.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

final class TaxiPayRecordLoadTask implements Runnable {
    final TaxiPayRecordActivity activity;
    private final JSONObject requestData;

    TaxiPayRecordLoadTask(TaxiPayRecordActivity activity, JSONObject requestData) {
        this.activity = activity;
        this.requestData = requestData;
    }

    @Override
    public final void run() {
        // The group view is reset before any network work, so it is reset even when the query
        // later fails.
        this.activity.resetGroupView();
        this.activity.handler.sendEmptyMessage(900);
        ResponseStatus status = new ResponseStatus();
        try {
            LogUtils.logMessage("请求数据=" + this.requestData);
            JSONObject response = ServerRequests.requestAfterLogin(this.requestData, "PECPCOLQ");
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                // The summary fields are set from CURDAYSUMAMT, SUMAMT and TOTALNM as they stand,
                // even when OrderTranDetList is missing.
                this.activity.totalAmount = StringUtils.getString(response, "CURDAYSUMAMT");
                this.activity.queryMonth = StringUtils.getString(response, "SUMAMT");
                this.activity.expectedCount = StringUtils.getString(response, "TOTALNM");
                // Records are cleared only when the response has OrderTranDetList, so a success
                // without that list leaves the previous records in place while 7897 is still sent.
                if (response.has("OrderTranDetList")) {
                    if (this.activity.records != null)
                        this.activity.records.clear();
                    JSONArray recordList = response.getJSONArray("OrderTranDetList");
                    // The loop stops at the array's length, so an empty array leaves records
                    // empty.
                    for (int i = 0; ; i++) {
                        if (i >= recordList.length())
                            break;
                        JSONObject record = recordList.getJSONObject(i);
                        PaymentRecord receipt = new PaymentRecord();
                        // Each JSON key goes to the setter shown, for example TRANDATE into
                        // setBatchNo and TRANAMT into setPayerAccount. This mapping also copies
                        // MERNAME, QRCODENO and OPPUSRNAME, which TaxiShowResultLoadTask leaves
                        // out.
                        receipt.setBatchNo(StringUtils.getString(record, "TRANDATE"));
                        receipt.setTranTime(StringUtils.getString(record, "TRANTIME"));
                        receipt.setPayerAccount(StringUtils.getString(record, "TRANAMT"));
                        receipt.setMerName(StringUtils.getString(record, "MERNAME"));
                        receipt.setTransDate(StringUtils.getString(record, "QRCODENO"));
                        receipt.setTranJnlNo(StringUtils.getString(record, "TRANJNLNO"));
                        receipt.setPayeeAccount(StringUtils.getString(record, "PURPOSE"));
                        receipt.setStatus(StringUtils.getString(record, "STT"));
                        receipt.setPayRcvFlag(StringUtils.getString(record, "PAYRCVFLAG"));
                        receipt.setBankName(StringUtils.getString(record, "PAYACCNO"));
                        receipt.setAccountType(StringUtils.getString(record, "OPPUSRNAME"));
                        receipt.setTranType(StringUtils.getString(record, "TRANTYPE"));
                        this.activity.records.add(receipt);
                    }
                }
                this.activity.handler.sendEmptyMessage(7897);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("    出租车条件查询     " + e);
        }
        this.activity.sendResultMessage(7898, status);
    }
}
