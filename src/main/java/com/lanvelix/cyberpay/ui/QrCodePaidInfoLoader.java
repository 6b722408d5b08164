/*
 * Loads one page of the user's QR codes for MyQrCodeActivity. It parses the object from
 * buildQueryRequest, copies each PaidInfList entry into a PaymentRecord in pageItems, then sends
 * message 100 with TOTALNM as its object. On refresh it first signals 900 and has qrcodeItems
 * emptied on the handler's thread. A failed status or any exception ends in showError(101).
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class QrCodePaidInfoLoader implements Runnable {
    final MyQrCodeActivity activity;

    QrCodePaidInfoLoader(MyQrCodeActivity this$0) {
        this.activity = this$0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Starts as a new status so the error path has one to report if an exception comes before
        // parsing.
        ResponseStatus queryStatus = new ResponseStatus();
        try {
            if (this.activity.refreshing) {
                this.activity.handler.sendEmptyMessage(900);
            }
            JSONObject reqJson = this.activity.buildQueryRequest();
            queryStatus = ServerRequests.parseSuccessResponse(reqJson);
            if (queryStatus.isSuccess()) {
                String totalNum = StringUtils.optString(reqJson, "TOTALNM");
                if (reqJson.has("PaidInfList")) {
                    if (this.activity.pageItems != null) {
                        // pageItems is rebuilt from scratch on each successful load, so it holds
                        // only the current page.
                        this.activity.pageItems.clear();
                    }
                    if (this.activity.refreshing && this.activity.qrcodeItems != null) {
                        final MyQrCodeActivity act = this.activity;
                        // The clear is posted so that qrcodeItems is changed only on the handler's
                        // thread. Because it is posted before message 100, it runs first.
                        act.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (act.qrcodeItems != null) {
                                    act.qrcodeItems.clear();
                                }
                            }
                        });
                    }
                    JSONArray items = reqJson.getJSONArray("PaidInfList");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        PaymentRecord info = new PaymentRecord();
                        // Each key goes into the setter shown. For example, QRCODENO goes into
                        // transDate, which QrCodeRecordClickListener later reads back as the code
                        // to delete.
                        info.setTransDate(StringUtils.optString(item, "QRCODENO"));
                        info.setMerchantId(StringUtils.optString(item, "BANKCODE"));
                        info.setRcvBankName(StringUtils.optString(item, "BANKNAME"));
                        info.setOrderNo(StringUtils.optString(item, "RCVACCNAME"));
                        info.setOrderAmount(StringUtils.optString(item, "RCVACCNO"));
                        info.setPayerAccount(StringUtils.optString(item, "AMT"));
                        info.setPayeeAccount(StringUtils.optString(item, "PURPOSE"));
                        info.setRemark(StringUtils.optString(item, "RCVMOBILE"));
                        info.setPayType(StringUtils.optString(item, "CREATEDATE"));
                        info.setChannelCode(StringUtils.optString(item, "CREATETIME"));
                        info.setBankType(StringUtils.optString(item, "BANKTYPE"));
                        info.setBankNo(StringUtils.optString(item, "CURRENCY"));
                        info.setCardType(StringUtils.optString(item, "CARDTYPE"));
                        this.activity.pageItems.add(info);
                    }
                }
                Message msg = this.activity.handler.obtainMessage();
                msg.what = 100;
                // TOTALNM is sent even when PaidInfList is absent; in that case pageItems is left
                // unchanged.
                msg.obj = totalNum;
                this.activity.handler.sendMessage(msg);
                return;
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        this.activity.showError(101, queryStatus);
    }
}
