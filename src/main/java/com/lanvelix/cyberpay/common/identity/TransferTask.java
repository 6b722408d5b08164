/*
 * Sends a transfer in the background. It builds the whole request inline from
 * GlobalState.currentCard, loginUser, SessionState and the TransferSession singleton, and logs a
 * masked copy. It sends the request under transaction PECPCTCT by one of two ServerRequests calls.
 * Success requires both a successful parsed status and an STT field containing "02", and then
 * posts 1002. Any other outcome posts 1003, carrying the owner's ResponseStatus or, after an
 * exception, a fixed text string.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.model.TransferSession;

import org.json.JSONObject;

final class TransferTask implements Runnable {
    final PaymentManager owner;
    private final Handler handler;

    TransferTask(PaymentManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // Reset so that a status-based 1003 never carries the previous task's result.
            this.owner.result = new ResponseStatus();
            JSONObject request = new JSONObject();
            PaymentManager owner = this.owner;
            LogUtils.logTagged("setCTOCRequestData", "setCTOCRequestData");
            // This inner catch swallows fill errors, so a request missing every key after the
            // failing put is still logged and sent.
            try {
                request.put("CURRENCY", "156");
                request.put("TRANAMT", TransferSession.getInstance().getTransferChannel().toString());
                request.put("ACCPWD", GlobalState.currentCard.getPassword());
                request.put("PAYCHANNEL", "08");
                String encryptedAccount = StringUtils.encrypt(GlobalState.currentCard.getAccountNo());
                // Without encryption, both payer keys carry getBaseAccountNo(). With encryption,
                // both "-encrypt" keys carry the encrypted getAccountNo(), and the plain keys are
                // absent.
                if (TextUtils.isEmpty(encryptedAccount)) {
                    request.put("PAYACCNO", GlobalState.currentCard.getBaseAccountNo());
                    request.put("PAYBASEACC", GlobalState.currentCard.getBaseAccountNo());
                } else {
                    request.put("PAYACCNO-encrypt", encryptedAccount);
                    request.put("PAYBASEACC-encrypt", encryptedAccount);
                }
                request.put("CSTNO", GlobalState.loginUser.getCustomerNo());
                request.put("MOBILENO", GlobalState.currentCard.getMobileNumber());
                request.put("VAID", SessionState.getInstance().getToken());
                request.put("VANO", SessionState.getInstance().getSessionId());
                String encryptedPayee = StringUtils.encrypt(TransferSession.getInstance().getTransferDesc());
                // The payee account follows the same pattern: the plain value under RCVACCNO only
                // when encryption gives null or an empty string.
                if (TextUtils.isEmpty(encryptedPayee)) {
                    request.put("RCVACCNO", TransferSession.getInstance().getTransferDesc());
                } else {
                    request.put("RCVACCNO-encrypt", encryptedPayee);
                }
                request.put("RCVACCNAME", TransferSession.getInstance().getTransferFee());
                request.put("BANKTYPE", TransferSession.getInstance().getPayerAccount());
                request.put("CARDTYPE", StringUtils.toCardTypeCode(TransferSession.getInstance().getTransferStatus()));
                request.put("NOTE", GlobalState.transferTypeLabel);
                request.put("QRCODENO", GlobalState.ctocQrCodeNo);
                request.put("PAYCSTTYPE", "01");
                request.put("PAYACCSUBNO", "");
                request.put("CSTMOBILE", GlobalState.currentCard.getMobileNumber());
                request.put("ISADDCARDFLG", GlobalState.isAddCommonCards ? "1" : "0");
            } catch (Exception e) {
            }
            LogUtils.logTagged("转账请求头：", "" + PaymentManager.toLogString(request));
            PaymentManager paymentManager = this.owner;
            JSONObject response;
            // PECPCTCT goes through requestCiticCtc only when the payer bank passes isLanveLix
            // and the transfer code is "01" or "03". Every other case uses requestAfterLogin.
            if (StringUtils.isLanveLix(TransferSession.getInstance().getPayerAccount())
                    && ("01".equals(StringUtils.toTransferCode(TransferSession.getInstance().getTransferStatus()))
                    || "03".equals(StringUtils.toTransferCode(TransferSession.getInstance().getTransferStatus())))) {
                LogUtils.logTagged("本行借记卡转账", "本行借记卡转账");
                response = ServerRequests.requestCtc(request, "PECPCTCT");
            } else {
                LogUtils.logTagged("他行卡或信用卡转账", "他行卡或信用卡转账");
                response = ServerRequests.requestAfterLogin(request, "PECPCTCT");
            }
            // This task uses parseSuccessResponse, while the payment tasks use parseFailResponse.
            this.owner.result = ServerRequests.parseSuccessResponse(response);
            if (this.owner.result.isSuccess()) {
                String status = StringUtils.getString(response, "STT");
                // STT decides the final result. For example, "02|成功" or "02" gives 1002, while
                // "01" falls through to 1003 with the parsed status.
                if ("02|成功".equals(status) || status.indexOf("02") != -1) {
                    handler.sendEmptyMessage(1002);
                    return;
                }
            }
            Message message = new Message();
            message.what = 1003;
            message.obj = this.owner.result;
            handler.sendMessage(message);
        } catch (Exception e2) {
            // Any exception after the fill, including from the server call or from reading STT,
            // ends here. The 1003 payload is then a String, not a ResponseStatus, so the handler
            // must accept both types.
            Message message = new Message();
            message.what = 1003;
            message.obj = "网络超时。若动账类交易，请查询余额或明细确认交易是否成功";
            handler.sendMessage(message);
        }
    }
}
