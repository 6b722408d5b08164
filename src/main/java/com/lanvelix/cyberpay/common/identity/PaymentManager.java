/*
 * Builds payment requests and starts the background tasks that send them. startRequest picks a
 * task from GlobalState.payKind: TransferTask for transfers, TaxiPaymentTask for taxi, and
 * PaymentTask otherwise. Each path posts 1000 to the handler on the calling thread before queuing
 * its task. The tasks fill requests through the static fill methods, which read the current card,
 * login user, session and order singletons from GlobalState and the model classes. They log the
 * requests through toLogString and write their status into this manager's shared result field.
 * Every fill method swallows exceptions, so a request can be sent with only the keys put before
 * the failure.
 */
package com.lanvelix.cyberpay.common.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.model.TransactionInfo;
import com.lanvelix.cyberpay.ui.QrCodeScanActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentManager {
    /**
     * The last payment status. Whichever task ran last writes it from a background thread and
     * resets it to a blank ResponseStatus at the start of its run.
     */
    ResponseStatus result;

    /**
     * The stored value for mobile is cleared first. Only in "myself" mode is the scanner
     * restarted. payKind always returns to 0, and the activity stack is finished.
     */
    public static void returnToScanner(String mobile, Context context) {
        StringUtils.clearStoredValue(mobile);
        if ("myself".equals(GlobalState.orderSource)) {
            Intent intent = new Intent();
            intent.setClass(context, QrCodeScanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        GlobalState.payKind = 0;
        ActivityStackManager.getInstance();
        ActivityStackManager.finishAll();
    }

    /**
     * Adds the bank and credential fields for cards that fail isLanveLix. AUTHTYPE is always "01"
     * here, whatever noAuth was. Card type code "01" sends the card password with blank expiry and
     * CVN2. Any other code sends expiry and CVN2 with a blank password. VAID and VANO come from
     * the current SessionState token and session id.
     */
    private static void fillVisaRequest(JSONObject request) {
        LogUtils.logTagged("setRequestVISAData", "setRequestVISAData");
        try {
            request.put("BANKNO", GlobalState.currentCard.getBankNo());
            request.put("BANKNAME", GlobalState.currentCard.getBankName());
            request.put("VAID", SessionState.getInstance().getToken());
            request.put("VANO", SessionState.getInstance().getSessionId());
            request.put("AUTHTYPE", "01");
            String cardType = StringUtils.toCardTypeCode(GlobalState.currentCard.getCardType());
            if ("01".equals(cardType)) {
                request.put("ACCPWD", GlobalState.currentCard.getPassword());
                request.put("EXPDATE", "");
                request.put("CVN2", "");
            } else {
                request.put("EXPDATE", GlobalState.currentCard.getExpiryDate());
                request.put("CVN2", GlobalState.currentCard.getCvn2());
                request.put("ACCPWD", "");
            }
            request.put("ISPWDFREEFLG", GlobalState.isOpenSmallPay ? "1" : "0");
        } catch (Exception e) {
        }
    }

    /**
     * Fills an order-payment request from OrderSession, GlobalState.currentCard and loginUser,
     * then appends bank-specific fields. Keys are put in order and a throw stops the rest. For
     * example, if getOrderAmount() returns null, toString() throws, and only MERID through
     * ARRIVALTIME are present.
     */
    static void fillOrderRequest(JSONObject request, boolean noAuth) {
        LogUtils.logTagged("setRequestData", "setRequestData");
        try {
            request.put("MERID", GlobalState.orderMerchantId);
            request.put("ORDERNO", GlobalState.orderNo);
            request.put("MERJNLNO", OrderSession.getInstance().getOrderDesc());
            request.put("ARRIVALDATE", OrderSession.getInstance().getPayerName());
            request.put("ARRIVALTIME", OrderSession.getInstance().getPayeeName());
            request.put("ORDERAMT", OrderSession.getInstance().getOrderAmount().toString());
            request.put("CURRENCY", "156");
            request.put("RISKLEVEL", OrderSession.getInstance().getNotifyUrl());
            request.put("PAYTYPE", "0001");
            request.put("BANKTYPE", GlobalState.currentCard.getBankType());
            String encryptedAccount = StringUtils.encrypt(GlobalState.currentCard.getAccountNo());
            // When encrypt gives null or an empty string, the plain account number goes under
            // ACCNO. Otherwise only "ACCNO-encrypt" is set and the ACCNO key is absent.
            if (TextUtils.isEmpty(encryptedAccount)) {
                request.put("ACCNO", GlobalState.currentCard.getAccountNo());
            } else {
                request.put("ACCNO-encrypt", encryptedAccount);
            }
            request.put("CARDTYPE", StringUtils.toCardTypeCode(GlobalState.currentCard.getCardType()));
            request.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            request.put("PAYCSTNAME", "");
            request.put("PAYCSTTYPE", "01");
            request.put("ORDERBNF", OrderSession.getInstance().getPayAmount());
            request.put("CSTMOBILE", GlobalState.currentCard.getMobileNumber());
            request.put("NOTE", "");
            request.put("TERMINAL", "1234567890");
            request.put("ISADDCARDFLG", GlobalState.isAddCommonCards ? "1" : "0");
            request.put("CHNO", "08");
            request.put("TRDCSTNO", GlobalState.loginUser.getTradeCustomerNo());
            // The bank-specific fields are added last. The same isLanveLix test on the bank type
            // decides which server call PaymentTask uses.
            if (StringUtils.isLanveLix(GlobalState.currentCard.getBankType())) {
                fillCiticRequest(request, noAuth);
            } else {
                fillVisaRequest(request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like fillOrderRequest, but the merchant, amount and risk fields come from TransactionInfo
     * and the driver number from GlobalState. ORDERNO, the order description fields, ORDERBNF and
     * TRDCSTNO are not sent.
     */
    static void fillTaxiRequest(JSONObject request, boolean noAuth) {
        LogUtils.logTagged("setTaxiRequestData", "setTaxiRequestData");
        try {
            request.put("MERID", TransactionInfo.getInstance().getOrderDate());
            request.put("DRIVERNO", GlobalState.taxiDriverNo);
            request.put("ORDERAMT", TransactionInfo.getInstance().getBalance());
            request.put("CURRENCY", "156");
            request.put("RISKLEVEL", TransactionInfo.getInstance().getAccountNo());
            request.put("PAYTYPE", "0001");
            request.put("BANKTYPE", GlobalState.currentCard.getBankType());
            String encryptedAccount = StringUtils.encrypt(GlobalState.currentCard.getAccountNo());
            if (TextUtils.isEmpty(encryptedAccount)) {
                request.put("ACCNO", GlobalState.currentCard.getAccountNo());
            } else {
                request.put("ACCNO-encrypt", encryptedAccount);
            }
            request.put("CARDTYPE", StringUtils.toCardTypeCode(GlobalState.currentCard.getCardType()));
            request.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            request.put("PAYCSTNAME", "");
            request.put("PAYCSTTYPE", "01");
            request.put("CSTMOBILE", GlobalState.currentCard.getMobileNumber());
            request.put("NOTE", "");
            request.put("TERMINAL", "1234567890");
            request.put("ISADDCARDFLG", GlobalState.isAddCommonCards ? "1" : "0");
            request.put("CHNO", "08");
            if (StringUtils.isLanveLix(GlobalState.currentCard.getBankType())) {
                fillCiticRequest(request, noAuth);
            } else {
                fillVisaRequest(request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds bank and credential fields for cards that pass isLanveLix. Unlike fillVisaRequest,
     * noAuth here switches between authenticated and unauthenticated payment.
     */
    static void fillCiticRequest(JSONObject request, boolean noAuth) {
        LogUtils.logTagged("setRequestCiticData", "setRequestCiticData");
        try {
            String bankNo = GlobalState.currentCard.getBankNo();
            // TextUtils.isEmpty is true for null as well, so a missing bank number or name is sent
            // as an empty string rather than left out.
            request.put("BANKNO", TextUtils.isEmpty(bankNo) ? "" : GlobalState.currentCard.getBankNo());
            String bankName = GlobalState.currentCard.getBankName();
            request.put("BANKNAME", TextUtils.isEmpty(bankName) ? "" : GlobalState.currentCard.getBankName());
            // Card type "01" sends the password and "02" sends expiry and CVN2. Any other code
            // puts none of ACCPWD, EXPDATE or CVN2, so those keys are missing from the request.
            if (!noAuth) {
                request.put("AUTHTYPE", "01");
                String cardType = StringUtils.toCardTypeCode(GlobalState.currentCard.getCardType());
                if ("01".equals(cardType)) {
                    request.put("ACCPWD", GlobalState.currentCard.getPassword());
                    request.put("EXPDATE", "");
                    request.put("CVN2", "");
                } else if ("02".equals(cardType)) {
                    request.put("EXPDATE", GlobalState.currentCard.getExpiryDate());
                    request.put("CVN2", GlobalState.currentCard.getCvn2());
                    request.put("ACCPWD", "");
                }
                request.put("VAID", SessionState.getInstance().getToken());
                request.put("VANO", SessionState.getInstance().getSessionId());
            } else {
                // With noAuth, AUTHTYPE becomes "05" and the session and credential fields are all
                // sent as empty strings.
                request.put("AUTHTYPE", "05");
                request.put("VAID", "");
                request.put("VANO", "");
                request.put("EXPDATE", "");
                request.put("CVN2", "");
                request.put("ACCPWD", "");
            }
            request.put("ISPWDFREEFLG", GlobalState.isOpenSmallPay ? "1" : "0");
        } catch (Exception e) {
        }
    }

    // Copy of a request with the card password, CVN2, expiry date, account numbers and mobile
    // numbers masked, for logging
    static String toLogString(JSONObject request) {
        // Builds a new object, so the request being sent is not changed. Each key's value is read
        // with opt, and the nine listed keys are replaced by "***".
        JSONObject masked = new JSONObject();
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only these keys are replaced. Any other field that must not be logged has to
            // be added here.
            boolean secret = "ACCPWD".equals(key) || "CVN2".equals(key) || "EXPDATE".equals(key)
                    || "ACCNO".equals(key) || "CSTMOBILE".equals(key) || "PAYACCNO".equals(key)
                    || "PAYBASEACC".equals(key) || "RCVACCNO".equals(key) || "MOBILENO".equals(key);
            try {
                masked.put(key, secret ? "***" : request.opt(key));
            } catch (JSONException e) {
            }
        }
        return masked.toString();
    }

    /**
     * payKind 1 means transfer, 3 means taxi, and any other value, including 0, means order
     * payment with authentication. handler must be non-null; a throw here is swallowed.
     */
    public final synchronized void startRequest(Handler handler) {
        try {
            if (GlobalState.payKind == 1) {
                // This 1000 is queued on the handler before the task is submitted, so the handler
                // receives it ahead of the task's 1002 or 1003.
                handler.sendEmptyMessage(1000);
                BackgroundTasks.execute(new TransferTask(this, handler));
            } else if (GlobalState.payKind == 3) {
                startTaxiPayment(handler, false);
            } else {
                startPayment(handler, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public so that a caller can pass noAuth true directly; startRequest always passes false.
     * handler must be non-null, because it is used before the task is queued.
     */
    public final void startPayment(Handler handler, boolean noAuth) {
        handler.sendEmptyMessage(1000);
        BackgroundTasks.execute(new PaymentTask(this, noAuth, handler));
    }

    /**
     * Same contract as startPayment, but it runs TaxiPaymentTask.
     */
    public final void startTaxiPayment(Handler handler, boolean noAuth) {
        handler.sendEmptyMessage(1000);
        BackgroundTasks.execute(new TaxiPaymentTask(this, noAuth, handler));
    }
}
