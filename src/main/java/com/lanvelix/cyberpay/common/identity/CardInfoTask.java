package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.AppState;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;

import org.json.JSONObject;

final class CardInfoTask implements Runnable {
    
    private final Handler handler;
    
    CardInfoTask(final Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("CSTNO", StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
            
            String accNo = AppState.getInstance().getSessionId();
            
            if (accNo.indexOf("*") != -1) {
                jsonBody.put("ACCNO-encrypt", StringUtils.encryptAccountNo(accNo));
            } else {
                jsonBody.put("ACCNO", accNo.replaceAll(" ", ""));
            }
            
            jsonBody.put("CARDTYPE", StringUtils.formatCardType(AppState.getInstance().getToken()));
            jsonBody.put("MOBILE", AppState.getInstance().getUserId());
            jsonBody.put("VANO", SessionState.getInstance().getSessionId());
            jsonBody.put("VAID", SessionState.getInstance().getToken());
            jsonBody.put("ACCPWD", AppState.getInstance().getPhone());
            jsonBody.put("ADRSINF", AppState.getInstance().getName());
            jsonBody.put("CTFENDDATE", AppState.getInstance().getIdCard());
            jsonBody.put("CTFORGARCD", AppState.getInstance().getBankCard());
            jsonBody.put("CTFORGARNM", AppState.getInstance().getCardType());
            jsonBody.put("CTFORG", AppState.getInstance().getExpireDate());
            jsonBody.put("CAREERTYPE", AppState.getInstance().getCvv());
            jsonBody.put("CORPORATION", AppState.getInstance().getPayAmount());
            jsonBody.put("ZIPCODE", AppState.getInstance().getCurrency());
            jsonBody.put("TELPHONE", AppState.getInstance().getOrderNo());
            jsonBody.put("EXPDATE", AppState.getInstance().getMerchantName());
            jsonBody.put("CVN2", AppState.getInstance().getPayTime());
            jsonBody.put("FULLNAME", AppState.getInstance().getReturnUrl());
            
            // the logged copy leaves out the password and the card security code
            JSONObject logBody = new JSONObject(jsonBody.toString());
            logBody.remove("ACCPWD");
            logBody.remove("CVN2");
            LogUtils.logTagged("ccard_01_request:", logBody.toString() + "");
            JSONObject responseBody = ServerRequests.requestAfterLogin(jsonBody, "PECPAUAC");
            LogUtils.logTagged("ccard_01_response:", responseBody + "");
            responseStatus = ServerRequests.parseSuccessResponse(responseBody);
            
            if (responseStatus.isSuccess()) {
                String status = StringUtils.getJsonString(responseBody, "CTFAUTHSTT");
                Message ms = new Message();
                ms.what = 200;
                ms.obj = status;
                handler.sendMessage(ms);
                
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        
        Message ms = new Message();
        ms.what = 404;
        ms.obj = responseStatus;
        handler.sendMessage(ms);
    }
}
