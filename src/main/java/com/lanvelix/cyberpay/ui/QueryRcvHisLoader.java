/*
 * Loads one page of history records for MyQrCodeQueryRcvHisActivity. It parses the object from
 * buildQueryRequest, stores TOTALNM and AMTSUM on the activity, rebuilds pageList from PaidJnlList
 * and sends message 100. A failed status or a JSONException leads to showError(101).
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QueryRcvHisLoader implements Runnable {
    final MyQrCodeQueryRcvHisActivity activity;

    QueryRcvHisLoader(MyQrCodeQueryRcvHisActivity this$0) {
        this.activity = this$0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ResponseStatus status = new ResponseStatus();
        try {
            // Only the first page, where startIndex is 1, sends 900; load-more requests skip it.
            if (this.activity.startIndex == 1) {
                this.activity.handler.sendEmptyMessage(900);
            }
            JSONObject request = this.activity.buildQueryRequest();
            status = ServerRequests.parseSuccessResponse(request);
            if (status.isSuccess()) {
                // Both totals are stored before the list is built, so they are set whenever
                // message 100 arrives.
                this.activity.totalCount = StringUtils.optString(request, "TOTALNM");
                this.activity.extraInfo = StringUtils.optString(request, "AMTSUM");
                if (request.has("PaidJnlList")) {
                    if (this.activity.pageList != null) {
                        // Cleared before filling, so pageList holds only this response's records.
                        this.activity.pageList.clear();
                    }
                    JSONArray arr = request.getJSONArray("PaidJnlList");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        PaymentRecord info = new PaymentRecord();
                        // Each key goes into the setter shown; for example, TRANAMT goes into
                        // payerAccount and PAYACCNO goes into bankName.
                        info.setChannelNo(StringUtils.optString(obj, "CHNO"));
                        info.setPayerAccount(StringUtils.optString(obj, "TRANAMT"));
                        info.setBankNo(StringUtils.optString(obj, "CURRENCY"));
                        info.setBankName(StringUtils.optString(obj, "PAYACCNO"));
                        info.setAccountType(StringUtils.optString(obj, "PAYACCNAME"));
                        info.setIdNo(StringUtils.optString(obj, "PAYBANKNO"));
                        info.setBatchNo(StringUtils.optString(obj, "TRANDATE"));
                        info.setTransTime(StringUtils.optString(obj, "TRANTIME"));
                        info.setRemark(StringUtils.optString(obj, "RCVMOBILE"));
                        info.setPayerCustomerNo(StringUtils.optString(obj, "PAYCSTNO"));
                        this.activity.pageList.add(info);
                    }
                }
                Message msg = this.activity.handler.obtainMessage();
                // No object is attached here; the counts and records travel in the activity's
                // fields.
                msg.what = 100;
                this.activity.handler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
        }
        // Only JSONException is caught above; other exceptions leave run without reaching
        // showError.
        this.activity.showError(101, status);
    }
}
