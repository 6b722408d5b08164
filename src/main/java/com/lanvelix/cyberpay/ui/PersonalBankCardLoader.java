/*
 * Loads the bank cards signed up through online banking for the logged-in user. It appends to the
 * activity's personalCards only the cards not already in GlobalState.cardList. It first resets the
 * activity's selected status and shows loading. It then sends requestAfterLogin under PEACYDAQ and
 * keeps the parsed status in activity.selectedCard. The handler gets 103 after a non-empty list
 * was processed and 104 when the list was empty; failures go to showResponseError with 105.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;

final class PersonalBankCardLoader implements Runnable
{
    final UsedBankCardListActivity activity;
    
    PersonalBankCardLoader(UsedBankCardListActivity usedbankcardlist)
    {
        activity = usedbankcardlist;
    }
    
    public final void run()
    {
        activity.resetSelectedCard();
        try
        {
            activity.showLoading();
            
        	LogUtils.logTagged("requestPersonalBankCommonBankCardsInfo", "requestPersonalBankCommonBankCardsInfo");
        	JSONObject requestMap = new JSONObject();

            requestMap.put("CSTNO", StringUtils.toCstNo(GlobalState.loginUser.getCstId()));
            // DESCHANL is "N" when the user's channel code is "9999" and "M" for any other value,
            // null included.
            requestMap.put("DESCHANL", "9999".equals(GlobalState.loginUser.getChannelCode())?"N":"M");
            LogUtils.logTagged("获取网银签约卡列表请求头", requestMap.toString());
            JSONObject responseStatus =  ServerRequests.requestAfterLogin(requestMap, "PEACYDAQ");
            LogUtils.logTagged("获取网银签约卡列表:",  "" +responseStatus.toString(4));
            activity.selectedCard = ServerRequests.parseSuccessResponse(responseStatus);
            if (activity.selectedCard.isSuccess())
            {

                JSONArray bankCardList = responseStatus.getJSONArray("resultList");
                
                if (bankCardList != null && bankCardList.length() > 0)
                {
                    
                    for (int i = 0; i < bankCardList.length(); i++)
                    {
                        JSONObject jsonObj = bankCardList.getJSONObject(i);
                        
                        
                        PayOrder payOrder = new PayOrder();
                        
                        // Each card stores the user's number from getCstNo as its merchant id,
                        // while the request above built CSTNO from getCstId.
                        payOrder.setMerchantId(StringUtils.toCstNo(GlobalState.loginUser.getCstNo()));
                        
                        payOrder.setOrderNo(StringUtils.getJsonString(jsonObj, "ACCNO"));//卡号
                        payOrder.setOrderType(StringUtils.getJsonString(jsonObj, "ACCTYPE"));
                        payOrder.setPayDesc(StringUtils.getJsonString(jsonObj, "CSTNAME"));//姓名
                        payOrder.setPayChannel(StringUtils.getJsonString(jsonObj, "BANKIMGNAME"));

                        payOrder.setOrderDesc(StringUtils.getJsonString(jsonObj, "BANKNAME"));

                        
                        boolean result = false;
                        // A null or empty global list skips the check, so every returned card is
                        // kept. Otherwise both account numbers pass through normalizeAccount, and
                        // two numbers that normalize to the same string count as the same card.
                        if (GlobalState.cardList != null && GlobalState.cardList.size() > 0)
                        {
                            for (PayOrder order:GlobalState.cardList)
                            {
                                if (StringUtils.normalizeAccount(order.getOrderNo()).equals(StringUtils.normalizeAccount(payOrder.getOrderNo())))
                                {
                                    result = true;
                                    break;
                                }
                            }
                        }
                        
                        //已在全局卡列表中的卡不再加入
                        if(!result)
                        {
                            // personalCards is only appended to in this method, never cleared, so
                            // any earlier contents stay in front of the new cards.
                            activity.personalCards.add(payOrder);
                        }
                    }
                    // This is sent even when every card was already in the global list and nothing
                    // new was added.
                    activity.handler.sendEmptyMessage(103);
                    return;
                }
                else
                {
                    activity.handler.sendEmptyMessage(104);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logTagged("requestPersonalBankCommonBankCardsInfo", "" + e);
        }
        // If the request threw before parsing, selectedCard is the fresh status set at the start
        // of this run.
        activity.showResponseError(105, activity.selectedCard);
    }
}
