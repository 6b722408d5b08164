/*
 * Loads the logged-in customer's common card list from the server and fills the activity's
 * usedCards with one PayOrder per kept card. The request goes through requestAfterLogin under the
 * code PECPQRCA, and parseSuccessResponse checks the reply. Results reach the activity through its
 * handler. Message 100 follows a non-empty list and 101 an empty one. Any other outcome ends in
 * showResponseError with 102 and the last known status.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class CommonCardListLoader implements Runnable
{
    final UsedBankCardListActivity activity;
    
    CommonCardListLoader(UsedBankCardListActivity usedbankcardlist)
    {
    	activity = usedbankcardlist;
    }


    @SuppressWarnings("deprecation")
	public final void run()
    {
        // The status starts as a fresh object, so the error path at the end has something to
        // report when the request or parsing throws before a real status is read.
        ResponseStatus status = new ResponseStatus();
        try
        {
            JSONObject requestMap = new JSONObject();

            requestMap.put("CSTNO", StringUtils.toCstNo(GlobalState.loginUser.getCstNo()));
            // The payment channel is fixed at "08", and STARTNM and QUERYNM are sent as empty
            // strings rather than numbers.
            requestMap.put("PAYCHANNEL", "08");
            requestMap.put("STARTNM", "");
            requestMap.put("QUERYNM", "");
            requestMap.put("RISKLEVEL", OrderSession.getInstance().getRiskLevel());
            
            LogUtils.logTagged("获取常用卡列表请求头", requestMap.toString());
            JSONObject responseStatus =  ServerRequests.requestAfterLogin(requestMap, "PECPQRCA");
            LogUtils.logTagged("获取常用卡列表:", responseStatus.toString(4));
            status = ServerRequests.parseSuccessResponse(responseStatus);
            if (status.isSuccess())
            {

                // getJSONArray throws if resultList is missing, and the catch below then leads to
                // error code 102.
                JSONArray payOrderList = responseStatus.getJSONArray("resultList");
                
                // usedCards is cleared only on this branch, so an empty result keeps whatever
                // cards the activity already held.
                if (payOrderList != null && payOrderList.length() > 0)
                {
                    activity.usedCards.clear();
    
                    for (int i = 0; i < payOrderList.length(); i++)
                    {
                        JSONObject jsonObj = payOrderList.getJSONObject(i);
                        
                        String cardType = StringUtils.getJsonString(jsonObj, "CARDTYPE") ;
                        String bankno = StringUtils.getJsonString(jsonObj, "BANKNO");
                        String banktype = StringUtils.getJsonString(jsonObj, "BANKTYPE");
                        // The filter applies only when isPickingPayCard is set and payKind is 1.
                        // In that case a card is kept only if its bank type is supported and its
                        // normalized card type is "01"; otherwise every card is listed.
                        if (GlobalState.isPickingPayCard && GlobalState.payKind == 1)
                        {
                        	if(!StringUtils.isSupportedBank(banktype) || !"01".equals(StringUtils.normalizeCardType(cardType)))
                        		continue;
                        }
                        // Each response field goes into the PayOrder setter paired with it here,
                        // e.g. ACCNO into orderNo and BANKTYPE into expireTime.
                        // CommonCardItemClickListener later returns this object whole as
                        // "bankInfo".
                        PayOrder payOrder = new PayOrder();
                        
                        payOrder.setOrderNo(StringUtils.getJsonString(jsonObj, "ACCNO"));//卡号
                        payOrder.setOrderType(cardType);
                        payOrder.setOrderStatus(bankno);
                        payOrder.setExpireTime(banktype);//banktype
                        payOrder.setPayChannel(StringUtils.getJsonString(jsonObj, "BANKIMGNAME"));

                        payOrder.setOrderDesc(StringUtils.getJsonString(jsonObj, "BANKNAME"));
                        payOrder.setPayerName(StringUtils.getJsonString(jsonObj, "MOBILE"));//mobile
                        payOrder.setIpAddress(StringUtils.getJsonString(jsonObj, "SINGLELMTAMT"));
                        payOrder.setTerminalId(StringUtils.getJsonString(jsonObj, "TOTALLMTAMT"));//totallmtamt
                        payOrder.setPayerId(StringUtils.getJsonString(jsonObj, "PWDFREEFLAG"));
                        payOrder.setAmount(StringUtils.getJsonString(jsonObj, "DAYTRANAMT"));//daytranamt
                        payOrder.setFeeAmount(StringUtils.getJsonString(jsonObj, "C2CDAYTRANAMT"));//c2cdaytranamt
                        payOrder.setDiscountAmount(StringUtils.getJsonString(jsonObj, "PFDAYTRANAMT"));//pfdaytranamt
                        payOrder.setExpireTime(StringUtils.getJsonString(jsonObj, "BANKTYPE"));
                        
                        payOrder.setPayChannel(StringUtils.getJsonString(jsonObj, "BANKIMGNAME"));
                        payOrder.setPayeeName(StringUtils.getJsonString(jsonObj, "IBSBANKNO"));
                        payOrder.setPayDesc(StringUtils.getJsonString(jsonObj, "CSTNAME"));
                        payOrder.setTotalAmount(StringUtils.getJsonString(jsonObj, "ACCDAYSUMAMT"));
                       
                        

                        activity.usedCards.add(payOrder);
                    }
                    // This is sent even if the filter skipped every card, so message 100 can
                    // arrive with an empty usedCards.
                    activity.handler.sendEmptyMessage(100);
                    return;
                }
                else
                {
                    activity.handler.sendEmptyMessage(101);
                    return;
                }
            }
        }
        catch (Exception e1)
        {
        }
        // This is reached when the status is not successful or any step threw. status is then
        // either the parsed failure or the fresh one from the start.
        activity.showResponseError(102, status);
    }
}
