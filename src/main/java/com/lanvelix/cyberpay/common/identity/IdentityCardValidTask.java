package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.AppState;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class IdentityCardValidTask implements Runnable {
    
    private final Handler handler;
    
    IdentityCardValidTask(final Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("CSTNO", StringUtils.formatCustomerNo(GlobalState.loginUser.getCustomerNo()));
            jsonBody.put("ADRSINF", AppState.getInstance().getName());
            jsonBody.put("CTFENDDATE", AppState.getInstance().getIdCard());
            jsonBody.put("CTFORGARCD", AppState.getInstance().getBankCard());
            jsonBody.put("CTFORGARNM", AppState.getInstance().getCardType());
            jsonBody.put("CTFORG", AppState.getInstance().getExpireDate());
            jsonBody.put("CAREERTYPE", AppState.getInstance().getCvv());
            jsonBody.put("CORPORATION", AppState.getInstance().getPayAmount());
            jsonBody.put("ZIPCODE", AppState.getInstance().getCurrency());
            jsonBody.put("TELPHONE", AppState.getInstance().getOrderNo());
            jsonBody.put("FULLNAME", AppState.getInstance().getReturnUrl());
            
            LogUtils.logTagged("id_01_11request:", jsonBody.toString() + "");
            
            AppState.getInstance().setPayType(CardInfoRequests.encodeImageBase64(CardInfoRequests.frontImage));
            AppState.getInstance().setChannel(CardInfoRequests.encodeImageBase64(CardInfoRequests.backImage));
            
            jsonBody.put("IMGINF1", AppState.getInstance().getPayType());
            jsonBody.put("IMGINF2", AppState.getInstance().getChannel());
            jsonBody.put("IMGINF3", AppState.getInstance().getVersion());
            jsonBody.put("IMGINF4", AppState.getInstance().getNotifyUrl());
            
            LogUtils.logTagged("id_01_request:", jsonBody.toString() + "");
            JSONObject responseBody = ServerRequests.requestAfterLogin(jsonBody, "PECPAUCF");
            LogUtils.logTagged("id_01_response:", responseBody + "");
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
