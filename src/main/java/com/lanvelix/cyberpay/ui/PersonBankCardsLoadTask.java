/*
 * Requests one page of the user's signed cards and turns each returned row into a PayOrder holding
 * ACCNO and ACCTYPE. Rows whose number matches a card already in GlobalState.cardList are dropped.
 * The outcome reaches PayPersonBankCardsActivity in one of two ways: a handler message 100
 * carrying the server's TOTALCOUNT, or notifyResult with 101 and the current response status.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * Fetches one page of up to 10 signed cards, starting at rowCount, and appends new ones to
 * GlobalState.personalBankCards.
 */
final class PersonBankCardsLoadTask implements Runnable {
    final PayPersonBankCardsActivity activity;

    PersonBankCardsLoadTask(PayPersonBankCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Message 900 is sent before the network call, so the activity learns a load has
            // started before any result arrives.
            activity.handler.sendEmptyMessage(900);
            if (activity.response != null) {
                activity.response = null;
            }
            // A fresh status is set before the request, so an exception thrown before parsing
            // reports 101 with this empty status and not the previous page's.
            activity.response = new ResponseStatus();
            JSONObject requestParams = new JSONObject();
            requestParams.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            // DESCHANL is "N" only when the channel code equals "9999"; any other value, null
            // included, sends "M".
            requestParams.put("DESCHANL", "9999".equals(GlobalState.loginUser.getChannelCode()) ? "N" : "M");
            // STARTNM is the offset the activity keeps: with rowCount 20 and QUERYNM 10, the
            // request asks for at most 10 rows starting at 20.
            requestParams.put("STARTNM", activity.rowCount);
            requestParams.put("QUERYNM", 10);
            LogUtils.logTagged("获取签约卡列表tou:", new StringBuilder(String.valueOf(requestParams)).toString());
            JSONObject jsonResponse = ServerRequests.requestAfterLogin(requestParams, "PEACYDAQ");
            LogUtils.logTagged("获取签约卡列表:", new StringBuilder(String.valueOf(jsonResponse)).toString());
            activity.response = ServerRequests.parseSuccessResponse(jsonResponse);
            if (activity.response.isSuccess()) {
                String totalCount = StringUtils.getJsonString(jsonResponse, "TOTALCOUNT");
                // A missing resultList throws here and ends in 101 before any card is added.
                JSONArray resultArray = jsonResponse.getJSONArray("resultList");
                int itemIndex = 0;
                // If an exception hits partway through the rows, the cards added before it stay in
                // personalBankCards, and the run still ends in 101.
                while (itemIndex < resultArray.length()) {
                    JSONObject item = resultArray.getJSONObject(itemIndex);
                    PayOrder bankCard = new PayOrder();
                    bankCard.setCustomerName(GlobalState.loginUser.getChannelCode());
                    bankCard.setAccountNo(StringUtils.getJsonString(item, "ACCNO"));
                    bankCard.setCardType(StringUtils.getJsonString(item, "ACCTYPE"));
                    // skip cards that are already in the current card list
                    boolean isDuplicate = false;
                    if (GlobalState.cardList != null && GlobalState.cardList.size() > 0) {
                        Iterator it = GlobalState.cardList.iterator();
                        while (it.hasNext()) {
                            // Both numbers go through StringUtils.normalizeCardNo before
                            // comparison, so two forms of one number that normalize alike count as
                            // the same card.
                            if (StringUtils.normalizeCardNo(((PayOrder) it.next()).getAccountNo())
                                    .equals(StringUtils.normalizeCardNo(bankCard.getAccountNo()))) {
                                isDuplicate = true;
                                break;
                            }
                        }
                    }
                    if (!isDuplicate) {
                        // Duplicates are looked up in cardList, while kept cards go into personalBankCards.
                        GlobalState.personalBankCards.add(bankCard);
                    }
                    itemIndex++;
                }
                Message msg = activity.handler.obtainMessage();
                msg.what = 100;
                // obj carries TOTALCOUNT as the raw string from getJsonString, not as a parsed
                // number.
                msg.obj = totalCount;
                activity.handler.sendMessage(msg);
                return;
            }
        } catch (Exception e) {
            LogUtils.logTagged("获取签约卡列表异常:", String.valueOf(e));
        }
        // A failed response and any logged exception both end here with code 101.
        activity.notifyResult(101, activity.response);
    }
}
