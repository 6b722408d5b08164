/*
 * Runnable that asks the server for details of the card number held in
 * Safe_CiticCardInputNoActivity.bankNo and reports back to that activity. run builds a request
 * from the logged-in customer number and bankNo and sends it as PECPQRCI through
 * ServerRequests.requestAfterLogin. On a success status it rebuilds activity.cardInfo from the
 * response and sends 108 to the activity's handler. Any other status or any exception ends in
 * postResult(109, status).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONObject;

final class CardInputNoCardInfoQueryTask implements Runnable {
    final Safe_CiticCardInputNoActivity activity;
    
    CardInputNoCardInfoQueryTask(Safe_CiticCardInputNoActivity safe_citiccardinputnoactivity) {
        activity = safe_citiccardinputnoactivity;
    }
    @Override
    public final void run() {
        // Starts as a fresh default status, so a failure before parsing still has a value to hand
        // to postResult.
        ResponseStatus responsestatus = new ResponseStatus();
        try {
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put("CSTNO", StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
            // numbers containing '*' go under the encrypted key
            if(activity.bankNo.indexOf("*") != -1){
            	jsonobject1.put("ACCNO-encrypt", StringUtils.encryptAccountNo(activity.bankNo));

            }else 
            	jsonobject1.put("ACCNO", activity.bankNo.replaceAll(" ", ""));
            jsonobject1.put("PAYCHANNEL", "08");
            jsonobject1.put("RISKLEVEL", "");
            jsonobject1.put("QRYUPFLAG", "0");
            jsonobject1.put("MERID", "");
            LogUtils.logTagged("getcardinfo request:", (new StringBuilder()).append(jsonobject1.toString()).toString());
        	
            JSONObject jsonobject = ServerRequests.requestAfterLogin(jsonobject1, "PECPQRCI");
            LogUtils.logTagged("getcardinfo response:", (new StringBuilder()).append(jsonobject).toString());
            responsestatus = ServerRequests.parseSuccessResponse(jsonobject);
            if(responsestatus.isSuccess()){
            	if (activity.cardInfo != null) {
        			activity.cardInfo = null;
        		}
        		// Any earlier card info is replaced by a new PayOrder, so a field missing from
        		// this response cannot carry over from a previous query.
        		activity.cardInfo = new PayOrder();
        		activity.cardInfo.setMerchantId(StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));

        		// PayOrder fields serve as slots for the card response. For example, ACCNO goes
        		// into orderNo, while orderDate keeps bankNo exactly as entered, with spaces or
        		// masking intact.
        		activity.cardInfo.setOrderNo(StringUtils.getJsonValue(jsonobject, "ACCNO"));
        		activity.cardInfo.setOrderDate(activity.bankNo);
        		activity.cardInfo.setOrderType(StringUtils.getJsonValue(jsonobject, "CARDTYPE"));
        		activity.cardInfo.setOrderStatus(StringUtils.getJsonValue(jsonobject, "BANKNO"));
        		activity.cardInfo.setOrderDesc(StringUtils.getJsonValue(jsonobject, "BANKNAME"));
        		activity.cardInfo.setCurrency(StringUtils.getJsonValue(jsonobject, "UPFLAG"));
        		activity.cardInfo.setPayeeId(StringUtils.getJsonValue(jsonobject, "SIGNFLAG"));
        		activity.cardInfo.setSignature(StringUtils.getJsonValue(jsonobject, "CHECKFLAG"));
        		activity.cardInfo.setAmount(StringUtils.getJsonValue(jsonobject, "DAYTRANAMT"));
        		activity.cardInfo.setFeeAmount(StringUtils.getJsonValue(jsonobject, "C2CDAYTRANAMT"));
        		activity.cardInfo.setExpireTime(StringUtils.getJsonValue(jsonobject, "BANKTYPE"));
        		activity.cardInfo.setPayChannel(StringUtils.getJsonValue(jsonobject, "BANKIMGNAME"));
        		activity.cardInfo.setPayeeName(StringUtils.getJsonValue(jsonobject, "IBSBANKNO"));
        		activity.cardInfo.setTotalAmount(StringUtils.getJsonValue(jsonobject, "ACCDAYSUMAMT"));
            	// The return skips the failure post below, so 108 is sent only on this path.
            	activity.handler.sendEmptyMessage(108);
                return;
            }
        } catch(Exception exception) {
            LogUtils.logException(exception);
        }
        // Reached on a non-success status or on any exception. After an exception, the status is
        // whatever was last assigned, which may be the default one.
        activity.postResult(109, responsestatus);
    }
}
