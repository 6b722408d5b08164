/*
 * Loads the user's common cards for the prepaid screen and reports the outcome to
 * PrepaidActivity's handler. A successful response is unpacked into PayOrder objects in
 * activity.items, and a card whose BINDFLAG is "1" becomes activity.cardInfo. The handler gets 202
 * when at least one card is kept, and 203 when the server reports none or when every card is
 * filtered out. A failed response or an exception goes to notifyResult with 11111.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class PrepaidCardListTask implements Runnable {
    final PrepaidActivity activity;

    PrepaidCardListTask(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pendingResult = new ResponseStatus();
        try {
            JSONObject params = new JSONObject();
            // CSTNO is the customer id passed through StringUtils.encodeCstNo, while STARTNM and
            // QUERYNM go out as empty strings.
            params.put("CSTNO", StringUtils.encodeCstNo(GlobalState.loginUser.getCustomerId()));
            params.put("PAYCHANNEL", "08");
            params.put("STARTNM", "");
            params.put("QUERYNM", "");
            params.put("SUPPTCOLFLAG", "1");
            params.put("CARDTYPE", "01");
            params.put("RISKLEVEL", "");
            LogUtils.logTagged("获取常用卡列表请求头", params.toString());
            JSONObject jsonResponse = ServerRequests.requestAfterLogin(params, "PECPQRCA");
            LogUtils.logTagged("获取常用卡列表:", new StringBuilder(String.valueOf(jsonResponse)).toString());
            activity.pendingResult = ServerRequests.parseSuccessResponse(jsonResponse);
            if (activity.pendingResult.isSuccess()) {
                // resultList is read before TOTALNM is checked, so a missing list throws and ends
                // in 11111 even when the count is zero.
                JSONArray cardArray = jsonResponse.getJSONArray("resultList");
                // getInt also throws when TOTALNM is absent or not numeric, which ends the run in
                // 11111.
                if (jsonResponse.getInt("TOTALNM") <= 0) {
                    activity.handler.sendEmptyMessage(203);
                    return;
                }
                if (cardArray.length() > 0) {
                    // Items are cleared only after the server has returned rows, so an empty array
                    // with a positive TOTALNM leaves the old items in place and sends 203.
                    if (activity.items.size() > 0) {
                        activity.items.clear();
                    }
                    int index = 0;
                    while (index < cardArray.length()) {
                        JSONObject cardObj = cardArray.getJSONObject(index);
                        // acctType holds the BANKNO value and bankNo holds CARDTYPE; they feed
                        // setBankNo and setCardType respectively.
                        String acctType = StringUtils.getJsonString(cardObj, "BANKNO");
                        String bankNo = StringUtils.getJsonString(cardObj, "CARDTYPE");
                        // card type "03" is not offered for prepaid
                        if (!"03".equals(bankNo)) {
                            String imgName = StringUtils.getJsonString(cardObj, "BANKTYPE");
                            PayOrder orderInfo = new PayOrder();
                            orderInfo.setBankNo(acctType);
                            orderInfo.setCustomerName(StringUtils.encodeCstNo(GlobalState.loginUser.getCustomerId()));
                            orderInfo.setAccountNo(StringUtils.getJsonString(cardObj, "ACCNO"));
                            orderInfo.setCardType(bankNo);
                            orderInfo.setBankType(imgName);
                            orderInfo.setBankImageName(StringUtils.getJsonString(cardObj, "BANKIMGNAME"));
                            orderInfo.setBankName(StringUtils.getJsonString(cardObj, "BANKNAME"));
                            orderInfo.setMobile(StringUtils.getJsonString(cardObj, "MOBILE"));
                            orderInfo.setPwdFreeFlag(StringUtils.getJsonString(cardObj, "PWDFREEFLAG"));
                            orderInfo.setSingleLimitAmount(StringUtils.getJsonString(cardObj, "SINGLELMTAMT"));
                            orderInfo.setTotalLimitAmount(StringUtils.getJsonString(cardObj, "TOTALLMTAMT"));
                            orderInfo.setDayTranAmount(StringUtils.getJsonString(cardObj, "DAYTRANAMT"));
                            orderInfo.setC2cDayTranAmount(StringUtils.getJsonString(cardObj, "C2CDAYTRANAMT"));
                            orderInfo.setPfDayTranAmount(StringUtils.getJsonString(cardObj, "PFDAYTRANAMT"));
                            orderInfo.setIbsBankNo(StringUtils.getJsonString(cardObj, "IBSBANKNO"));
                            // This second setCustomerName call replaces the encoded customer
                            // number set above with CSTNAME.
                            orderInfo.setCustomerName(StringUtils.getJsonString(cardObj, "CSTNAME"));
                            orderInfo.setAccDaySumAmount(StringUtils.getJsonString(cardObj, "ACCDAYSUMAMT"));
                            String bindFlag = StringUtils.getJsonString(cardObj, "BINDFLAG");
                            orderInfo.setBindFlag(bindFlag);
                            // If several cards carry BINDFLAG "1", the last one wins; if none
                            // does, cardInfo keeps whatever it held before.
                            if ("1".equals(bindFlag)) {
                                activity.cardInfo = orderInfo;
                            }
                            activity.items.add(orderInfo);
                        }
                        index++;
                    }
                    // Example: three rows with types "01", "03" and "02" leave two items and send
                    // 202, while a page of only "03" rows empties items and sends 203.
                    if (activity.items.size() > 0) {
                        activity.handler.sendEmptyMessage(202);
                        return;
                    }
                }
                activity.handler.sendEmptyMessage(203);
                return;
            }
        } catch (Exception e) {
            LogUtils.logTagged("获取常用卡列表异常", String.valueOf(e));
        }
        // Exceptions are logged. If one occurs before the response is parsed, pendingResult is
        // the fresh status set at the start of this run.
        activity.notifyResult(11111, activity.pendingResult);
    }
}
