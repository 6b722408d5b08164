/*
 * Runnable that asks the server for the details of one card account, using transaction code
 * PECPQRCI, and hands them to MainPayActivity through GlobalState and its handler. run shows the
 * waiting message and resets the stored status. It then builds the request from the logged-in
 * customer, the account number and GlobalState.payKind, and parses the reply into
 * activity.payResponse. On success, a PayOrder filled from the reply becomes
 * GlobalState.targetCard when cardInputMode is 3 and currentCard otherwise, followed by empty
 * message 108. Any failure or exception ends in message 109 with the stored status.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.TransactionInfo;

import org.json.JSONObject;

final class MainPayCardInfoQueryTask implements Runnable{

    final MainPayActivity activity;
    private final String accountNo;
    
    MainPayCardInfoQueryTask(MainPayActivity activity, String accountNo) {
        this.activity = activity;
        this.accountNo = accountNo;
    }
    
    @Override
    public final void run() {
    	
        try {
        	
        	activity.showWaitingMsg();
        	MainPayActivity.resetResponseStatus(activity);
        	
            JSONObject payRequest = new JSONObject();
            payRequest.put("CSTNO", StringUtils.normalize(GlobalState.loginUser.getCustomerNo()));
            // An account number containing '*' goes through encryptAccountNo and is sent as
            // ACCNO-encrypt. Any other number is sent as ACCNO with every space stripped, so '1234
            // 5678' is sent as '12345678'.
            if (accountNo.indexOf("*") != -1) {
                payRequest.put("ACCNO-encrypt", StringUtils.encryptAccountNo(accountNo));
            } else {
                payRequest.put("ACCNO", accountNo.replaceAll(" ", ""));
            }
            payRequest.put("PAYCHANNEL", "08");
            
            // 风险等级/可查询
            switch (GlobalState.payKind) {
            // Kinds 0 and 2 read the risk level from OrderSession and the merchant id from
            // GlobalState.orderMerchantId. Kind 3 reads both from TransactionInfo. Every other
            // kind, payKind 1 for example, sends both empty with QRYUPFLAG '0' rather than '1'.
            case 0:
            case 2:
            	payRequest.put("RISKLEVEL", OrderSession.getInstance().getRiskLevel());
            	payRequest.put("MERID", GlobalState.orderMerchantId);
        		payRequest.put("QRYUPFLAG", "1");
                break;
            case 3:
            	payRequest.put("RISKLEVEL", TransactionInfo.getInstance().getRiskLevel());
            	payRequest.put("MERID", TransactionInfo.getInstance().getMerchantId());
        		payRequest.put("QRYUPFLAG", "1");
                break;
            default:
            	payRequest.put("RISKLEVEL", "");
            	payRequest.put("QRYUPFLAG", "0");
            	payRequest.put("MERID", "");
                break;
            }
            
            // A null loginUser or a JSON error before this point also lands in the catch block and
            // ends in message 109.
            LogUtils.logTagged("获取卡信息请求头:", payRequest.toString() + "");
            //发送请求
            JSONObject payResponse = ServerRequests.requestAfterLogin(payRequest, "PECPQRCI");
            LogUtils.logTagged("获取卡信息:", payResponse + "");
            // The parsed status is kept on the activity so the 109 message below can pass it on.
            // If an exception is thrown earlier, 109 carries the empty status set above.
            activity.payResponse = ServerRequests.parseSuccessResponse(payResponse);
            if (activity.payResponse.isSuccess()) {

                // 处理结果
                //为卡片设置一个对象来存储卡片信息
                GlobalState.currentCard = null;
                // currentCard is replaced by an empty PayOrder before the mode check below. In
                // mode 3 it therefore stays empty while targetCard receives the queried card.
                GlobalState.currentCard = new PayOrder();
                PayOrder thisOrder = new PayOrder();
                // The customer number is read from loginUser again and normalized as in the
                // request. The display number comes from the caller's string, and every other
                // field is copied from the reply.
                thisOrder.setCustomerNo(StringUtils.normalize(GlobalState.loginUser.getCustomerNo()));
                thisOrder.setAccountNo(StringUtils.getJsonString(payResponse, "ACCNO"));
                //用于显示的账号
                thisOrder.setDisplayAccountNo(accountNo);
                thisOrder.setCardType(StringUtils.getJsonString(payResponse, "CARDTYPE"));
                //银行简码
                thisOrder.setBankNo(StringUtils.getJsonString(payResponse, "BANKNO"));
                //银行全称
                thisOrder.setBankName(StringUtils.getJsonString(payResponse, "BANKNAME"));
                //银联付款标记
                thisOrder.setUpFlag(StringUtils.getJsonString(payResponse, "UPFLAG"));
                //快捷付款标记
                thisOrder.setSignFlag(StringUtils.getJsonString(payResponse, "SIGNFLAG"));
                //卡有效性检查

                thisOrder.setCheckFlag(StringUtils.getJsonString(payResponse, "CHECKFLAG"));
                //转账交易日限额
                thisOrder.setDayTranAmount(StringUtils.getJsonString(payResponse, "DAYTRANAMT"));
                //C2C  交易日限额 
                thisOrder.setC2cDayTranAmount(StringUtils.getJsonString(payResponse, "C2CDAYTRANAMT"));
                thisOrder.setBankType(StringUtils.getJsonString(payResponse, "BANKTYPE"));
                //银行图片
                thisOrder.setBankImageName(StringUtils.getJsonString(payResponse, "BANKIMGNAME"));
                //联行行号
                thisOrder.setIbsBankNo(StringUtils.getJsonString(payResponse, "IBSBANKNO"));
                //日累计限额  
                thisOrder.setAccDaySumAmount(StringUtils.getJsonString(payResponse, "ACCDAYSUMAMT"));
                
                if (activity.cardInputMode == 3) {
                    GlobalState.targetCard = thisOrder;
                } else {
                    GlobalState.currentCard = thisOrder;
                }
                activity.handler.sendEmptyMessage(108);
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        
    	activity.sendResponseMessage(109, activity.payResponse);
    }

	

}
