/*
 * Runnable that asks the server for the details of one card account and stores them in GlobalState
 * for MainPayActivity, using transaction code PECPQRCI. run builds the request from the logged-in
 * customer, the account number and the current pay kind. It then parses the reply into
 * activity.payResponse. On success it fills a PayOrder from the reply. That PayOrder becomes the
 * target card when the activity's cardInputMode is 3, and the current card otherwise. Success is
 * signalled with empty message 1108. A failed reply, or any exception, ends in sendResponseMessage
 * with 1109 and the stored status.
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

/**
 * Same query as MainPayCardInfoQueryTask, but it reports with messages 1108 and 1109, so the activity
 * can tell which caller the result belongs to.
 */
final class CardInfoQueryAltTask implements Runnable{

    final MainPayActivity activity;
    private final String accountNo;

    CardInfoQueryAltTask(MainPayActivity activity, String accountNo) {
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
            // ACCNO-encrypt. Any other number is sent as ACCNO with every space removed, so '1234
            // 5678' is sent as '12345678'.
            if (accountNo.indexOf("*") != -1) {
                payRequest.put("ACCNO-encrypt", StringUtils.encryptAccountNo(accountNo));
            } else {
                payRequest.put("ACCNO", accountNo.replaceAll(" ", ""));
            }
            payRequest.put("PAYCHANNEL", "08");

            // 风险等级/可查询
            switch (GlobalState.payKind) {
                // Pay kinds 0 and 2 read the risk level from OrderSession and the merchant id from
                // GlobalState. Kind 3 reads both from TransactionInfo. Any other kind sends both
                // empty, with QRYUPFLAG '0' instead of '1'.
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

            LogUtils.logTagged("获取卡信息请求头:", payRequest.toString() + "");
            // Any exception from building or sending the request skips to the catch block and ends
            // in message 1109.
            JSONObject payResponse = ServerRequests.requestAfterLogin(payRequest, "PECPQRCI");
            LogUtils.logTagged("获取卡信息:", payResponse + "");
            // Stored on the activity so the 1109 path can hand it over. After an earlier
            // exception, the empty status set above is sent instead.
            activity.payResponse = ServerRequests.parseSuccessResponse(payResponse);

            if (activity.payResponse.isSuccess()) {
                GlobalState.currentCard = null;
                // currentCard is replaced by an empty PayOrder before the mode check below. In
                // mode 3 it therefore stays empty while targetCard receives the queried card.
                GlobalState.currentCard = new PayOrder();
                PayOrder thisOrder = new PayOrder();
                thisOrder.setCustomerNo(StringUtils.normalize(GlobalState.loginUser.getCustomerNo()));
                thisOrder.setAccountNo(StringUtils.getJsonString(payResponse, "ACCNO"));
                // The display number is the account string as the caller passed it, spaces and '*'
                // included, while ACCNO holds the value returned by the server.
                thisOrder.setDisplayAccountNo(accountNo);
                thisOrder.setCardType(StringUtils.getJsonString(payResponse, "CARDTYPE"));
                thisOrder.setBankNo(StringUtils.getJsonString(payResponse, "BANKNO"));
                thisOrder.setBankName(StringUtils.getJsonString(payResponse, "BANKNAME"));
                thisOrder.setUpFlag(StringUtils.getJsonString(payResponse, "UPFLAG"));
                thisOrder.setSignFlag(StringUtils.getJsonString(payResponse, "SIGNFLAG"));
                thisOrder.setCheckFlag(StringUtils.getJsonString(payResponse, "CHECKFLAG"));
                thisOrder.setDayTranAmount(StringUtils.getJsonString(payResponse, "DAYTRANAMT"));
                thisOrder.setC2cDayTranAmount(StringUtils.getJsonString(payResponse, "C2CDAYTRANAMT"));
                thisOrder.setBankType(StringUtils.getJsonString(payResponse, "BANKTYPE"));
                thisOrder.setBankImageName(StringUtils.getJsonString(payResponse, "BANKIMGNAME"));
                thisOrder.setIbsBankNo(StringUtils.getJsonString(payResponse, "IBSBANKNO"));
                thisOrder.setAccDaySumAmount(StringUtils.getJsonString(payResponse, "ACCDAYSUMAMT"));

                if (activity.cardInputMode == 3) {
                    GlobalState.targetCard = thisOrder;
                } else {
                    GlobalState.currentCard = thisOrder;
                }
                activity.handler.sendEmptyMessage(1108);
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        activity.sendResponseMessage(1109, activity.payResponse);
    }

}
