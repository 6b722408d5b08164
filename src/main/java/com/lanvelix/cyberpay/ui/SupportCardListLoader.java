/*
 * Loads the logged-in customer's common cards for the supported-card list screen and keeps only
 * those whose normalized card type is "01". The request, reply check and PayOrder mapping match
 * CommonCardListLoader: requestAfterLogin under PECPQRCA, then one PayOrder per kept entry in
 * activity.usedCards. The handler gets 100 after a non-empty list was processed and 101 when the
 * list was empty. Other failures go to showResponseError with 102, and exceptions are logged with
 * their stack trace.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Log;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class SupportCardListLoader implements Runnable
{
    final UsedBankCardSupportListActivity activity;
    
    SupportCardListLoader(UsedBankCardSupportListActivity usedbankcardlist)
    {
    	activity = usedbankcardlist;
    }

    @SuppressWarnings("deprecation")
    public final void run()
    {
        // This fresh status is reported as is if the request or parsing throws before a real
        // status is read.
        ResponseStatus status = new ResponseStatus();
        try
        {
            JSONObject requestMap = new JSONObject();

            requestMap.put("CSTNO", StringUtils.toCstNo(GlobalState.loginUser.getCstNo()));
            requestMap.put("PAYCHANNEL", "08");
            requestMap.put("STARTNM", "");
            requestMap.put("QUERYNM", "");
            // The risk level is read from the OrderSession singleton at the moment the request is
            // built.
            requestMap.put("RISKLEVEL", OrderSession.getInstance().getRiskLevel());
            
            LogUtils.logTagged("获取常用卡列表请求头", requestMap.toString());
            JSONObject responseStatus =  ServerRequests.requestAfterLogin(requestMap, "PECPQRCA");
            LogUtils.logTagged("获取常用卡列表:",  responseStatus.toString(4));
            status = ServerRequests.parseSuccessResponse(responseStatus);
            if (status.isSuccess())
            {

                // getJSONArray throws when resultList is absent, which leads to the catch and
                // error 102.
                JSONArray payOrderList = responseStatus.getJSONArray("resultList");
                
                // usedCards is cleared only when the reply has cards; an empty list keeps what the
                // activity already held and sends 101.
                if (payOrderList != null && payOrderList.length() > 0)
                {
                    activity.usedCards.clear();
    
                    for (int i = 0; i < payOrderList.length(); i++)
                    {
                        JSONObject jsonObj = payOrderList.getJSONObject(i);
                        
                        String cardType = StringUtils.getJsonString(jsonObj, "CARDTYPE") ;
                        String bankno = StringUtils.getJsonString(jsonObj, "BANKNO");
                        String banktype = StringUtils.getJsonString(jsonObj, "BANKTYPE");
                        
                        // Unlike CommonCardListLoader, this filter applies on every run, with no
                        // bank-support or picking-flag check. Example: an entry whose CARDTYPE
                        // normalizes to "03" is skipped here.
                        if (!"01".equals(StringUtils.normalizeCardType(cardType)))
                        {
                            continue;
                        }
                        
                        PayOrder payOrder = new PayOrder();
                        
                        // The field pairing matches CommonCardListLoader: ACCNO ends up in orderNo
                        // and BANKTYPE in expireTime.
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
                       
                        
                        if(!(  ("01".equals(StringUtils.normalizeCardType(payOrder.getOrderType())) ) ||
                        		("03".equals(StringUtils.normalizeCardType(payOrder.getOrderType()))) ))
                        {
                        	continue;
                        }

                        activity.usedCards.add(payOrder);
                    }
                    // This is sent even when every entry was filtered out, so message 100 can come
                    // with an empty usedCards.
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
            LogUtils.logTagged("获取常用卡列表异常", Log.getStackTraceString(e1));
        }
        // This is reached when the status is not successful or a step threw.
        activity.showResponseError(102, status);
    }
}
