/*
 * Background task that asks the server, with request code PECPQRCA, for the customer's cards and
 * accounts, then scans resultList for the first entry whose BINDFLAG is "1". That entry's ACCNO
 * and BANKNAME are copied into the activity, and empty message 3 is posted. A non-success status,
 * an empty list, no bound entry or any exception all end in notifyError with code 4.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssetRollOutQueryAccountTask implements Runnable {
    final AssetRollOutActivity activity;

    AssetRollOutQueryAccountTask(AssetRollOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CSTNO", StringUtils.formatCstNo(GlobalState.loginUser.getCustomerNo()));
            jsonObject.put("SUPPTCOLFLAG", "1");
            jsonObject.put("CARDTYPE", "01");
            jsonObject.put("PAYCHANNEL", "08");
            jsonObject.put("RISKLEVEL", "");
            jsonObject.put("STARTNM", "");
            jsonObject.put("QUERYNM", "");
            LogUtils.logTagged("查询异度支付客户常用卡及电子账户信息请求头:", jsonObject.toString());
            JSONObject jaResJo = ServerRequests.requestAfterLogin(jsonObject, "PECPQRCA");
            LogUtils.logTagged("查询异度支付客户常用卡及电子账户信息响应:", jaResJo.toString());
            responseStatus = ServerRequests.parseSuccessResponse(jaResJo);
            if (responseStatus.isSuccess()) {
                // A missing resultList makes getJSONArray throw, which is caught and reported as
                // error 4.
                JSONArray acctTypes = jaResJo.getJSONArray("resultList");
                if (acctTypes != null && acctTypes.length() > 0) {
                    for (int i = 0; i < acctTypes.length(); i++) {
                        JSONObject ost2 = acctTypes.getJSONObject(i);
                        // bindFlag is overwritten for each entry, so after a scan with no match it
                        // holds the last entry's flag.
                        activity.bindFlag = StringUtils.getJsonString(ost2, "BINDFLAG");
                        // Only the first bound entry is used; with flags ["0","1","1"] the scan
                        // stops at index 1.
                        if ("1".equals(activity.bindFlag)) {
                            // 绑定了异度支付
                            activity.cardNumber = StringUtils.getJsonString(ost2, "ACCNO");
                            activity.bankName = StringUtils.getJsonString(ost2, "BANKNAME");
                            activity.handler.sendEmptyMessage(3);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Also reached when the status was success but no entry was bound; in that case
        // notifyError receives a successful status.
        activity.notifyError(4, responseStatus);
    }
}
