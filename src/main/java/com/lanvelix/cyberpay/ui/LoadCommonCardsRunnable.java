/*
 * Fetches the customer's common cards and fills the activity's cardList with one PayOrder per
 * accepted row, then tells the handler what it found. The request's RISKLEVEL is taken from a
 * different singleton depending on GlobalState.payKind, and in payKind 1 rows are filtered by bank
 * type and card type. A success posts 102 when at least one card was kept and 103 otherwise. A
 * failed status or any exception goes to showError with 11111 and the activity's payResponse.
 * Besides the activity's payResponse and cardList, it also writes GlobalState.commonCardCount.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.TransactionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadCommonCardsRunnable implements Runnable {
    final MainPayActivity activity;

    LoadCommonCardsRunnable(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.showLoading();
            JSONObject requestBody = new JSONObject();
            requestBody.put("CSTNO", StringUtils.formatValue(GlobalState.loginUser.getCstNo()));
            // PAYCHANNEL is fixed at "08", and STARTNM and QUERYNM are sent empty on every call.
            requestBody.put("PAYCHANNEL", "08");
            requestBody.put("STARTNM", "");
            requestBody.put("QUERYNM", "");
            // RISKLEVEL depends on payKind: 3 sends the account number, 0 and 2 the order
            // session's notify URL, and any other mode an empty value.
            switch (GlobalState.payKind) {
                case 3:
                    requestBody.put("RISKLEVEL", TransactionInfo.getInstance().getAccountNo());
                    break;

                case 0:
                case 2:
                    requestBody.put("RISKLEVEL", OrderSession.getInstance().getNotifyUrl());
                    break;

                case 1:
                default:
                    requestBody.put("RISKLEVEL", "");
                    break;
            }
            LogUtils.logTagged("\u83B7\u53D6\u5E38\u7528\u5361\u5217\u8868\u8BF7\u6C42\u5934", requestBody.toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PECPQRCA");
            LogUtils.logTagged("\u83B7\u53D6\u5E38\u7528\u5361\u5217\u8868:", (new StringBuilder()).append(responseData).append("").toString());
            // Stored on the activity so that the showError call at the end can report it when the
            // status is not a success.
            this.activity.payResponse = ServerRequests.parseSuccessResponse(responseData);
            if(this.activity.payResponse.isSuccess()) {
            	 // getJSONArray throws when resultList is missing, so that case lands in the catch
            	 // and reports a fresh status instead of this one.
            	 JSONArray resultList = responseData.getJSONArray("resultList");
                 if(resultList.length() > 0) {
                     // The list is cleared only when the response has rows; an empty resultList
                     // leaves the earlier cards in place and posts 103.
                     if(this.activity.cardList.size() > 0)
                         this.activity.cardList.clear();
                     // commonCardCount counts every returned row, including rows that payKind 1 filters
                     // out below.
                     GlobalState.commonCardCount = resultList.length();
                     for(int i = 0; i < resultList.length(); i++) {
                         JSONObject resultJson = resultList.getJSONObject(i);
                         String bankSign = StringUtils.getJsonString(resultJson, "BANKNO");
                         String cardType = StringUtils.getJsonString(resultJson, "CARDTYPE");
                         // cardCode and cardType feed both the payKind 1 filter and the stored
                         // card.
                         String cardCode = StringUtils.getJsonString(resultJson, "BANKTYPE");
                         // In payKind 1 only cards with a bank type and card type "01" are listed
                         if(GlobalState.payKind == 1 && (!StringUtils.hasText(cardCode) || !"01".equals(StringUtils.normalizeCardType(cardType)))){
                        	 
                         }else{
                        	 // Response keys go into PayOrder setters with other names, for
                        	 // example ACCNO into orderNo, BANKNO into orderStatus and BANKTYPE
                        	 // into expireTime, so code that reads these cards must follow the
                        	 // same mapping.
                        	 PayOrder order = new PayOrder();
                             order.setOrderStatus(bankSign);
                             order.setMerchantId(StringUtils.formatValue(GlobalState.loginUser.getCstNo()));
                             order.setOrderNo(StringUtils.getJsonString(resultJson, "ACCNO"));
                             order.setOrderType(cardType);
                             order.setExpireTime(cardCode);
                             order.setPayChannel(StringUtils.getJsonString(resultJson, "BANKIMGNAME"));
                             order.setOrderDesc(StringUtils.getJsonString(resultJson, "BANKNAME"));
                             order.setPayerName(StringUtils.getJsonString(resultJson, "MOBILE"));
                             order.setPayerId(StringUtils.getJsonString(resultJson, "PWDFREEFLAG"));
                             order.setIpAddress(StringUtils.getJsonString(resultJson, "SINGLELMTAMT"));
                             order.setTerminalId(StringUtils.getJsonString(resultJson, "TOTALLMTAMT"));
                             order.setAmount(StringUtils.getJsonString(resultJson, "DAYTRANAMT"));
                             order.setFeeAmount(StringUtils.getJsonString(resultJson, "C2CDAYTRANAMT"));
                             order.setDiscountAmount(StringUtils.getJsonString(resultJson, "PFDAYTRANAMT"));
                             order.setPayeeName(StringUtils.getJsonString(resultJson, "IBSBANKNO"));
                             order.setPayDesc(StringUtils.getJsonString(resultJson, "CSTNAME"));
                             order.setTotalAmount(StringUtils.getJsonString(resultJson, "ACCDAYSUMAMT"));
                             this.activity.cardList.add(order);
                         }
                     }
                     
                     // In payKind 1 every row can be filtered out, so the cleared list may still
                     // be empty here.
                     if(this.activity.cardList.size() > 0) {
                         // The early return skips both the 103 message and showError.
                         this.activity.handler.sendEmptyMessage(102);
                         return;
                     }
                 }
                 // Reached when a success response has no rows, or when every row was filtered
                 // out.
                 this.activity.handler.sendEmptyMessage(103);
                 return;
            }
        }
        catch(Exception e) {
            // Any exception ends here, including a missing resultList.
            LogUtils.logTagged("LoadCommonCardsRunnable", String.valueOf(e));
            // An exception reports a fresh status, not a parsed success or an earlier status.
            this.activity.payResponse = new ResponseStatus();
        }
        // Reached on a non-success status or after an exception.
        this.activity.showError(11111, this.activity.payResponse);
    }
}
