/*
 * Fetches the customer's frequently used cards with request code PECPQRCA and passes them to
 * UsedCardListForQrcodeActivity. The request carries the login customer number, channel 08, blank
 * paging fields and the order session's status as RISKLEVEL. On a success status, each resultList
 * entry that passes the payKind filter becomes a PayOrder, the activity's usedCards are replaced
 * with them, and message 100 goes to its handler. Any other outcome calls sendErrorMessage with
 * 101 and the status.
 */
package com.lanvelix.cyberpay.ui;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class LoadUsedCardListTask implements Runnable {

    LoadUsedCardListTask(UsedCardListForQrcodeActivity activity) {
        this.activity = activity;
    }

    final UsedCardListForQrcodeActivity activity;

    @Override
    public final void run() {
        // A fresh default status is created first, so the error report below has a status object
        // even when the request throws before parsing.
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject requestjson = new JSONObject();
            // nullToEmpty keeps a missing customer number out of the JSON as null. If
            // GlobalState.loginUser is null, this line throws and the catch leads to the 101 error
            // report.
            requestjson.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
            requestjson.put("PAYCHANNEL", "08");
            requestjson.put("STARTNM", "");
            requestjson.put("QUERYNM", "");
            requestjson.put("RISKLEVEL", OrderSession.getInstance().getOrderStatus());
            LogUtils.logTagged("获取常用卡列表请求头", requestjson.toString());
            JSONObject response = ServerRequests.requestAfterLogin(requestjson, "PECPQRCA");
            LogUtils.logMessage("获取常用卡列表:" + response);
            status = ServerRequests.parseSuccessResponse(response);

            if (status.isSuccess()) {
                // A success response without resultList leaves usedCards as they were, but message
                // 100 is still sent.
                if (response.has("resultList")) {
                    // Entries are gathered in a local list first. If reading any entry throws, the
                    // previous usedCards stay untouched.
                    List<PayOrder> loadedCards = new ArrayList<PayOrder>();
                    JSONArray usedCardsArray = response.getJSONArray("resultList");
                    for (int i = 0; i < usedCardsArray.length(); i++) {
                        JSONObject usedcard = usedCardsArray.getJSONObject(i);
                        String cardtype = StringUtils.getString(usedcard, "CARDTYPE");
                        String isSetByDefaultStr = StringUtils.getString(usedcard, "BANKNO");
                        String phoneverify = StringUtils.getString(usedcard, "BANKTYPE");
                        // On payKind 1, only cards with a valid BANKTYPE and a normalized
                        // CARDTYPE of "01" are kept. Every other page keeps all entries.
                        if (1 != GlobalState.payKind || (StringUtils.isValidBankType(phoneverify) && "01".equals(StringUtils.normalizeCardType(cardtype)))) {
                            // JSON keys land under unrelated setter names, e.g. ACCNO becomes
                            // orderNo and MOBILE becomes payerName, so code reading these cards
                            // must use the same getters.
                            PayOrder paycard = new PayOrder();
                            paycard.setOrderNo(StringUtils.getString(usedcard, "ACCNO"));
                            paycard.setOrderType(cardtype);
                            paycard.setOrderStatus(isSetByDefaultStr);
                            paycard.setExpireTime(phoneverify);
                            paycard.setPayChannel(StringUtils.getString(usedcard, "BANKIMGNAME"));
                            paycard.setOrderDesc(StringUtils.getString(usedcard, "BANKNAME"));

                            paycard.setPayerName(StringUtils.getString(usedcard, "MOBILE"));
                            paycard.setIpAddress(StringUtils.getString(usedcard, "SINGLELMTAMT"));
                            paycard.setTerminalId(StringUtils.getString(usedcard, "TOTALLMTAMT"));
                            paycard.setPayerId(StringUtils.getString(usedcard, "PWDFREEFLAG"));
                            paycard.setAmount(StringUtils.getString(usedcard, "DAYTRANAMT"));
                            paycard.setFeeAmount(StringUtils.getString(usedcard, "C2CDAYTRANAMT"));
                            paycard.setDiscountAmount(StringUtils.getString(usedcard, "PFDAYTRANAMT"));
                            paycard.setExpireTime(StringUtils.getString(usedcard, "BANKTYPE"));
                            paycard.setPayChannel(StringUtils.getString(usedcard, "BANKIMGNAME"));
                            paycard.setPayeeName(StringUtils.getString(usedcard, "IBSBANKNO"));
                            paycard.setPayDesc(StringUtils.getString(usedcard, "CSTNAME")); //持卡人姓名
                            loadedCards.add(paycard);
                        }
                    }
                    // clear plus addAll keeps the same list object that
                    // UsedCardCommonItemClickListener indexes by tapped position.
                    activity.usedCards.clear();
                    activity.usedCards.addAll(loadedCards);
                }
                // Message 100 tells the activity the list is loaded. The return skips the 101
                // error report.
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch (Exception exception) {
            LogUtils.logMessage("获取常用卡列表异常:" + exception);
        }
        // Reached on a non-success status or any exception. The exception is logged, and status
        // is still the default if parsing never ran.
        activity.sendErrorMessage(101, status);
    }
}
