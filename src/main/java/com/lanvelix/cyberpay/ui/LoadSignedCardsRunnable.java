/*
 * Loads the customer's signed cards into the activity's personalCards, keeping only accounts not
 * already in GlobalState.cardList so the two lists do not repeat a card. The request uses the
 * customer id rather than getCstNo, along with a DESCHANL flag taken from the login channel.
 * Success posts 106 even when no card was added. A failed status or any exception posts 107
 * instead of showing an error.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadSignedCardsRunnable implements Runnable {
    final MainPayActivity activity;

    LoadSignedCardsRunnable(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.showLoading();
            LogUtils.logTagged("requestPersonalBankCommonBankCardsInfo", "requestPersonalBankCommonBankCardsInfo");
            JSONObject requestBody = new JSONObject();
            requestBody.put("CSTNO", StringUtils.formatValue(GlobalState.loginUser.getCustomerId()));
            String payChannel = GlobalState.loginUser.getChannelCode();
            // Only channel code "9999" sends "N"; any other code, null included, sends "M".
            requestBody.put("DESCHANL", ("9999".equals(payChannel) ? "N" : "M"));
            LogUtils.logTagged("\u83B7\u53D6\u7F51\u94F6\u7B7E\u7EA6\u5361\u5217\u8868\u8BF7\u6C42\u5934", requestBody.toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PEACYDAQ");
            LogUtils.logTagged("\u83B7\u53D6\u7F51\u94F6\u7B7E\u7EA6\u5361\u5217\u8868:", (new StringBuilder()).append(responseData).append("").toString());
            this.activity.payResponse = ServerRequests.parseSuccessResponse(responseData);
            if(this.activity.payResponse.isSuccess()) {
                JSONArray resultList = responseData.getJSONArray("resultList");
                // Cleared only after a successful status and a present resultList, so a failed
                // request keeps the previous cards.
                if(this.activity.personalCards.size() > 0)
                    this.activity.personalCards.clear();
                for(int i = 0; i < resultList.length(); i++) {
                    JSONObject resultJson = resultList.getJSONObject(i);
                    PayOrder order = new PayOrder();
                    order.setMerchantId(StringUtils.formatValue(GlobalState.loginUser.getCstNo()));
                    order.setOrderNo(StringUtils.getJsonString(resultJson, "ACCNO"));
                    order.setOrderType(StringUtils.getJsonString(resultJson, "ACCTYPE"));
                    // Skip cards that are already in the common card list
                    boolean isExisting = false;
                    if(GlobalState.cardList != null && GlobalState.cardList.size() > 0) {
                        Iterator iterator = GlobalState.cardList.iterator();
                        while(iterator.hasNext()) {
                            PayOrder card = (PayOrder)iterator.next();
                            // Both sides pass through normalizeAccount, so the match is on
                            // normalized forms, not raw strings. For example, if cardList holds
                            // accounts A and B and the response lists B and C, only C is added.
                            if(!StringUtils.normalizeAccount(card.getOrderNo()).equals(StringUtils.normalizeAccount(order.getOrderNo()))) continue;
                            isExisting = true;
                            break;
                        }
                    }
                    if(!isExisting)
                        this.activity.personalCards.add(order);
                }
                this.activity.handler.sendEmptyMessage(106);
                return;
            }
        }
        catch(Exception e) { }
        // Reached on a non-success status or after any exception.
        this.activity.handler.sendEmptyMessage(107);
    }
}
