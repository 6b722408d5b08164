package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ReceiptInfo2;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the PECPCOLQ query with the caller's request JSON and fills the summary fields and records.
 * It posts 7897 on success, or sends 7898 with the last status.
 */
final class TaxiPayRecordLoadTask implements Runnable {
    final TaxiPayRecordActivity activity;
    private final JSONObject requestData;

    TaxiPayRecordLoadTask(TaxiPayRecordActivity paramTaxiPayRecordActivity, JSONObject paramJSONObject) {
        this.activity = paramTaxiPayRecordActivity;
        this.requestData = paramJSONObject;
    }

    @Override
    public final void run() {
        // The group view is reset and 900 sent before the request, both on this task's thread.
        this.activity.resetGroupView();
        this.activity.handler.sendEmptyMessage(900);
        ResponseStatus localResponseStatus = new ResponseStatus();
        try {
            LogUtils.logMessage("请求数据=" + this.requestData);
            JSONObject localJSONObject1 = ServerRequests.requestAfterLogin(this.requestData, "PECPCOLQ");
            ResponseStatus localResponseStatus2 = ServerRequests.parseSuccessResponse(localJSONObject1);
            localResponseStatus = localResponseStatus2;
            if (localResponseStatus.isSuccess()) {
                // Summary keys land in fields of other names: CURDAYSUMAMT in totalAmount, SUMAMT
                // in queryMonth, TOTALNM in expectedCount.
                String str1 = StringUtils.getString(localJSONObject1, "CURDAYSUMAMT");
                this.activity.totalAmount = str1;
                String str2 = StringUtils.getString(localJSONObject1, "SUMAMT");
                this.activity.queryMonth = str2;
                String str3 = StringUtils.getString(localJSONObject1, "TOTALNM");
                this.activity.expectedCount = str3;
                if (localJSONObject1.has("OrderTranDetList")) {
                    // records is cleared only when the response has OrderTranDetList. Otherwise
                    // earlier records stay.
                    if (this.activity.records != null)
                        this.activity.records.clear();
                    JSONArray localJSONArray = localJSONObject1.getJSONArray("OrderTranDetList");
                    for (int i = 0; ; i++) {
                        if (i >= localJSONArray.length())
                            break;
                        JSONObject localJSONObject2 = localJSONArray.getJSONObject(i);
                        // Setter names don't match the data: batchNo holds TRANDATE, payerAccount
                        // TRANAMT, transDate QRCODENO, payeeAccount PURPOSE, bankName PAYACCNO,
                        // accountType OPPUSRNAME.
                        ReceiptInfo2 localReceiptInfo2 = new ReceiptInfo2();
                        String str4 = StringUtils.getString(localJSONObject2, "TRANDATE");
                        localReceiptInfo2.setBatchNo(str4);
                        String str5 = StringUtils.getString(localJSONObject2, "TRANTIME");
                        localReceiptInfo2.setTranTime(str5);
                        String str6 = StringUtils.getString(localJSONObject2, "TRANAMT");
                        localReceiptInfo2.setPayerAccount(str6);
                        String str7 = StringUtils.getString(localJSONObject2, "MERNAME");
                        localReceiptInfo2.setMerName(str7);
                        String str8 = StringUtils.getString(localJSONObject2, "QRCODENO");
                        localReceiptInfo2.setTransDate(str8);
                        String str9 = StringUtils.getString(localJSONObject2, "TRANJNLNO");
                        localReceiptInfo2.setTranJnlNo(str9);
                        String str10 = StringUtils.getString(localJSONObject2, "PURPOSE");
                        localReceiptInfo2.setPayeeAccount(str10);
                        String str11 = StringUtils.getString(localJSONObject2, "STT");
                        localReceiptInfo2.setStatus(str11);
                        String str12 = StringUtils.getString(localJSONObject2, "PAYRCVFLAG");
                        localReceiptInfo2.setPayRcvFlag(str12);
                        String str13 = StringUtils.getString(localJSONObject2, "PAYACCNO");
                        localReceiptInfo2.setBankName(str13);
                        String str14 = StringUtils.getString(localJSONObject2, "OPPUSRNAME");
                        localReceiptInfo2.setAccountType(str14);
                        String str15 = StringUtils.getString(localJSONObject2, "TRANTYPE");
                        localReceiptInfo2.setTranType(str15);
                        this.activity.records.add(localReceiptInfo2);
                    }
                }
                // A successful response without OrderTranDetList still posts 7897.
                this.activity.handler.sendEmptyMessage(7897);
                return;
            }
        } catch (Exception localException) {
            // Any exception is only logged, then falls through to 7898.
            LogUtils.logMessage("    出租车条件查询     " + localException);
        }
        this.activity.sendResultMessage(7898, localResponseStatus);
    }
}
