/*
 * Asks the server for the card number used in the customer's last transaction and picks
 * GlobalState.currentCard from GlobalState.cardList, so that list should already hold the cards
 * before this runs. A card whose orderNo matches wins. Otherwise the first card in the list is
 * used, and an empty list leaves currentCard unchanged. A success posts 104 whether or not a card
 * was chosen; a failed status or any exception posts 105 instead of showing an error.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;

import java.util.Iterator;

import org.json.JSONObject;

final class LoadLastTradeCardRunnable implements Runnable {
    final MainPayActivity activity;

    LoadLastTradeCardRunnable(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean isMatched = false;
        try {
            this.activity.showLoading();
            JSONObject requestBody = new JSONObject();
            requestBody.put("LOGINNAME", StringUtils.formatValue(GlobalState.loginUser.getLoginName()));
            requestBody.put("CSTNO", StringUtils.formatValue(GlobalState.loginUser.getCstNo()));
            // payKind 1 asks with TRANTYPE "03", and every other mode with "00".
            switch (GlobalState.payKind) {
                case 1:
                    requestBody.put("TRANTYPE", "03");
                    break;

                default:
                    requestBody.put("TRANTYPE", "00");
                    break;
            }
            LogUtils.logTagged("\u6700\u540E\u4E00\u4E2A\u4EA4\u6613\u5361\u53F7\u8BF7\u6C42\u5934", requestBody.toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PECPTRAC");
            LogUtils.logTagged("\u83B7\u53D6\u6700\u540E\u4E00\u4E2A\u4EA4\u6613\u5361\u53F7:", (new StringBuilder()).append(responseData).append("").toString());
            this.activity.payResponse = ServerRequests.parseSuccessResponse(responseData);
            if(this.activity.payResponse.isSuccess()) {
            	// Compared with each card's orderNo, which is the field the card loaders in this
            	// package fill from ACCNO.
            	String tradeCardNo = StringUtils.getJsonString(responseData, "ACCNO");
                // An empty ACCNO skips the search and goes straight to the fallback below. For
                // example, with three cards an empty ACCNO picks card 0, and an ACCNO equal to the
                // third card's orderNo picks card 2.
                if(!TextUtils.isEmpty(tradeCardNo) && GlobalState.cardList.size() > 0) {
                    Iterator iterator = GlobalState.cardList.iterator();
                    while(iterator.hasNext()) {
                        PayOrder order = (PayOrder)iterator.next();
                        if(!tradeCardNo.equals(order.getOrderNo()))
                            continue;
                        isMatched = true;
                        GlobalState.currentCard = order;
                        break;
                    }
                }
                // Fall back to the first card when the last traded card is not in the list
                if(!isMatched && GlobalState.cardList.size() > 0)
                    GlobalState.currentCard = (PayOrder)GlobalState.cardList.get(0);
                this.activity.handler.sendEmptyMessage(104);
                return;
            }
        }
        catch(Exception e) { }
        // Reached on a non-success status or after any exception, and currentCard is not touched
        // in either case.
        this.activity.handler.sendEmptyMessage(105);
    }
}
