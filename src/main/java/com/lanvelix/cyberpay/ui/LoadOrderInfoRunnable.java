/*
 * Loads a merchant order by GlobalState.orderMerchantId and orderNo, then resets the shared
 * OrderSession singleton and refills it from the response, goods list included. The handler gets
 * 100 on success. A failed status or any exception goes to showError with 101 and the activity's
 * payResponse. The RISKLEVEL value stored here as the session's notify URL is what
 * LoadCommonCardsRunnable sends in payKind 0 and 2, so this must run first for those modes.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.Notice;
import com.lanvelix.cyberpay.model.OrderSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadOrderInfoRunnable implements Runnable {
    final MainPayActivity activity;

    LoadOrderInfoRunnable(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.showLoading();
            JSONObject requestBody = new JSONObject();
            requestBody.put("MERID", GlobalState.orderMerchantId);
            requestBody.put("ORDERNO", GlobalState.orderNo);
            LogUtils.logTagged("\u83B7\u53D6\u8BA2\u5355\u4FE1\u606F\u8BF7\u6C42\u5934:",(new StringBuilder()).append(requestBody.toString()).append("").toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PECPCODQ");
            LogUtils.logTagged("\u83B7\u53D6\u8BA2\u5355\u4FE1\u606F:",(new StringBuilder()).append(responseData).append("").toString());
            this.activity.payResponse = ServerRequests.parseSuccessResponse(responseData);
            if(this.activity.payResponse.isSuccess()){
            	// reset is called before any setter, so the values below are written into a
            	// freshly reset session.
            	OrderSession.getInstance().reset();
                // Keys map to setters with other names, for example MERJNLNO to orderDesc,
                // ORDERBNF to payAmount and RISKLEVEL to notifyUrl.
                OrderSession.getInstance().setOrderId(StringUtils.getJsonString(responseData, "MERID"));
                OrderSession.getInstance().setOrderDesc(StringUtils.getJsonString(responseData, "MERJNLNO"));
                OrderSession.getInstance().setOrderNo(StringUtils.getJsonString(responseData, "ORDERNO"));
                OrderSession.getInstance().setOrderStatus(StringUtils.getJsonString(responseData, "MERSHORTNM"));
                OrderSession.getInstance().setOrderAmount(StringUtils.getJsonString(responseData, "ORDERAMT"));
                OrderSession.getInstance().setPayAmount(StringUtils.getJsonString(responseData, "ORDERBNF"));
                OrderSession.getInstance().setRemark(StringUtils.getJsonString(responseData, "SUPPTCARDTYPE"));
                OrderSession.getInstance().setNotifyUrl(StringUtils.getJsonString(responseData, "RISKLEVEL"));
                OrderSession.getInstance().setPayerName(StringUtils.getJsonString(responseData, "ARRIVALDATE"));
                OrderSession.getInstance().setPayeeName(StringUtils.getJsonString(responseData, "ARRIVALTIME"));
                OrderSession.getInstance().setPayChannel(StringUtils.getJsonString(responseData, "STT"));
                // getJSONArray throws when commodityDetList is absent, so such a response goes to
                // showError after the session has already been reset and partly filled.
                JSONArray goodsListArray = responseData.getJSONArray("commodityDetList");
                if(goodsListArray != null && goodsListArray.length() > 0) {
                    List goodsList = OrderSession.getInstance().getGoodsList();
                    for(int i = 0; i < goodsListArray.length(); i++) {
                        JSONObject goodsJson = goodsListArray.getJSONObject(i);
                        Notice goods = new Notice();
                        // Each goods row becomes a Notice holding the quantity in code and the
                        // name in message; for example, a row with COMMODITYQTY "2" and
                        // COMMODITYNAME "Tea" adds a Notice with code "2" and message "Tea".
                        goods.setCode(StringUtils.getJsonString(goodsJson, "COMMODITYQTY"));
                        goods.setMessage(StringUtils.getJsonString(goodsJson, "COMMODITYNAME"));
                        goodsList.add(goods);
                    }
                }
                this.activity.handler.sendEmptyMessage(100);
                return;
            }
        }
        catch(Exception e) { }
        // Reached on a non-success status or after an exception; an exception before the parse
        // reports the activity's earlier payResponse.
        this.activity.showError(101, this.activity.payResponse);
    }
}
