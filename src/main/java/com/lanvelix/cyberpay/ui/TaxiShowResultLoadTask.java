package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ReceiptInfo2;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the PECPCOLQ query with params from buildQueryParams. It posts 200 on success, or sends 500
 * with the last status.
 */
final class TaxiShowResultLoadTask implements Runnable {
    final TaxiShowResultPage activity;

    TaxiShowResultLoadTask(TaxiShowResultPage paramTaxiShowResultPage) {
        this.activity = paramTaxiShowResultPage;
    }

    @Override
    public final void run() {
        ResponseStatus localResponseStatus = new ResponseStatus();
        try {
            JSONObject localJSONObject1 = this.activity.buildQueryParams();
            JSONObject localobj = ServerRequests.requestAfterLogin(localJSONObject1, "PECPCOLQ");
            localResponseStatus = ServerRequests.parseSuccessResponse(localobj);
            LogUtils.logToFramework("responseInfo       -------------   : " + localResponseStatus);
            if (localResponseStatus.isSuccess()) {
                // Summary keys land in CURDAYSUMAMT to extraValue, SUMAMT to amount, TOTALNM to
                // startDate.
                String str1 = StringUtils.getString(localobj, "CURDAYSUMAMT");
                this.activity.extraValue = str1;
                String str2 = StringUtils.getString(localobj, "SUMAMT");
                this.activity.amount = str2;
                String str3 = StringUtils.getString(localobj, "TOTALNM");
                this.activity.startDate = str3;
                if (localobj.has("OrderTranDetList")) {
                    // records is never cleared here, so each run appends. MERNAME, QRCODENO and
                    // OPPUSRNAME are not read.
                    JSONArray localJSONArray = localobj.getJSONArray("OrderTranDetList");
                    for (int i = 0; i < localJSONArray.length(); i++) {
                        JSONObject localJSONObject2 = localJSONArray.getJSONObject(i);
                        // Same mapping as the pay-record load: batchNo holds TRANDATE,
                        // payerAccount TRANAMT, payeeAccount PURPOSE, bankName PAYACCNO.
                        ReceiptInfo2 localReceiptInfo2 = new ReceiptInfo2();
                        String str4 = StringUtils.getString(localJSONObject2, "TRANDATE");
                        localReceiptInfo2.setBatchNo(str4);
                        String str5 = StringUtils.getString(localJSONObject2, "TRANTIME");
                        localReceiptInfo2.setTranTime(str5);
                        String str6 = StringUtils.getString(localJSONObject2, "TRANAMT");
                        localReceiptInfo2.setPayerAccount(str6);
                        String str7 = StringUtils.getString(localJSONObject2, "TRANJNLNO");
                        localReceiptInfo2.setTranJnlNo(str7);
                        String str8 = StringUtils.getString(localJSONObject2, "PURPOSE");
                        localReceiptInfo2.setPayeeAccount(str8);
                        String str9 = StringUtils.getString(localJSONObject2, "STT");
                        localReceiptInfo2.setStatus(str9);
                        String str10 = StringUtils.getString(localJSONObject2, "PAYRCVFLAG");
                        localReceiptInfo2.setPayRcvFlag(str10);
                        String str11 = StringUtils.getString(localJSONObject2, "PAYACCNO");
                        localReceiptInfo2.setBankName(str11);
                        String str12 = StringUtils.getString(localJSONObject2, "TRANTYPE");
                        localReceiptInfo2.setTranType(str12);
                        this.activity.records.add(localReceiptInfo2);
                    }

                }

                this.activity.handler.sendEmptyMessage(200);
                return;
            } else {
                // A failed status is logged, then falls through to 500.
                LogUtils.logToFramework("responseInfo       ------失败       -------   : " + localResponseStatus);
            }
        } catch (Exception localException) {
            // Any exception is only logged, then falls through to 500.
            LogUtils.logMessage("    出租车条件查询     " + localException);
        }
        this.activity.sendResultMessage(500, localResponseStatus);
    }
}
