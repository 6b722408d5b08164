/*
 * Builds and sends a verification-code request to service PECPGDYN for PayCheckVercodeView. It
 * reports through the view's handler: MSG_REQUEST_STARTED first, then MSG_FETCH_OK with VAID or
 * MSG_FETCH_ERROR with the status. The request carries customer number, mobile, name, a fixed sex
 * of "A" and any extra params from the view. It also carries NEXTSERVICEID and ValidationData,
 * whose content depends on view.useValidationMap and, when that is set, on GlobalState.payKind.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.TransactionInfo;
import com.lanvelix.cyberpay.model.TransferSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的任务。
 * 
 */
final class PayVercodeRequestTask implements Runnable {
    final PayCheckVercodeView view;

    PayVercodeRequestTask(final PayCheckVercodeView view) {
        this.view = view;
    }

    public final void run() {
        ResponseStatus status = new ResponseStatus();

        try {
            view.handler.sendEmptyMessage(view.MSG_REQUEST_STARTED);

            JSONObject request = new JSONObject();
         // Without a customer number on the login user, the normalized target minus its first
         // character is used, so "12345" gives "2345". An empty value would make substring(1)
         // throw StringIndexOutOfBoundsException, which the JSONException handler does not catch.
         if (StringUtils.isEmpty(GlobalState.loginUser.getCstNo())) {
        	 request.put("CSTNO", StringUtils.normalizeField(view.sendTarget) .substring(1));
         }else{
        	 request.put("CSTNO", GlobalState.loginUser.getCstNo());
         }
         
            request.put("MOBILE", StringUtils.normalizeField(view.sendTarget));
            request.put("NAME", StringUtils.normalizeField(view.sendTarget));
            request.put("SEX", "A");

            // The params are added after MOBILE, NAME and SEX, so a param with one of those keys
            // replaces the value set above.
            if (view.params != null) {
                for (String key : view.params.keySet()) {
                    request.put(key, StringUtils.encodeField(view.params.get(key)));
                }
            }
            if(view.useValidationMap) {
            	// payKind 0 and 2 share the order-pay fields. A value outside 0-3 sets no
            	// NEXTSERVICEID and sends an empty map.
            	switch (GlobalState.payKind) {
            	case 0:
            	case 2:
            		 request.put("NEXTSERVICEID", "PECPOPAY");
                     break;
            	case 1:
            		request.put("NEXTSERVICEID", "PECPCTCT");
                     break;
            	case 3:
            		request.put("NEXTSERVICEID", "PECPTPAY");
            		break;
            	}
            	// The map's fields depend on payKind: 0 and 2 send order number, merchant journal
            	// and account, 1 sends the receiving account, amount, QR code and currency, and 3
            	// sends the taxi order fields and account.
            	HashMap<String, String> map = new HashMap<String, String>();
            	switch (GlobalState.payKind) {
            	case 0:
            	case 2:
            		map.put("ORDERNO", GlobalState.orderNo);
            		map.put("MERJNLNO",OrderSession.getInstance().getOrderDesc());
            		// When encryptValue returns empty, the plain account goes under ACCNO;
            		// otherwise only the encrypted value goes under ACCNO-encrypt, never both.
            		String test = StringUtils.encryptValue(GlobalState.currentCard.getOrderNo());
            		if (TextUtils.isEmpty(test)) {
						map.put("ACCNO", GlobalState.currentCard.getOrderNo());
					} else {
						map.put("ACCNO-encrypt", test);
					}
            		break;
            	case 1:
            		// The receiving account follows the same rule: plain under RCVACCNO only when
            		// encryption yields nothing.
            		String test7 = StringUtils.encryptValue(TransferSession.getInstance().getTransferDesc());
            		if (TextUtils.isEmpty(test7)) {
                		map.put("RCVACCNO", TransferSession.getInstance().getTransferDesc());
            		} else {
                		map.put("RCVACCNO-encrypt", test7);
            		}
            		map.put("TRANAMT", TransferSession.getInstance().getTransferChannel().toString());
            		map.put("QRCODENO", GlobalState.ctocQrCodeNo);
            		map.put("CURRENCY", "156");
            		break;
            	case 3:
                    map.put("MERID", TransactionInfo.getInstance().getOrderDate());
                    map.put("DRIVERNO", TransactionInfo.getInstance().getOrderNo());
                    map.put("ORDERAMT", TransactionInfo.getInstance().getBalance());
                    map.put("CURRENCY", "156");
            		String test2 = StringUtils.encryptValue(GlobalState.currentCard.getOrderNo());
            		if (TextUtils.isEmpty(test2)) {
						map.put("ACCNO", GlobalState.currentCard.getOrderNo());
					} else {
						map.put("ACCNO-encrypt", test2);
					}
            		break;
            	
            }
            request.put("ValidationData",
                StringUtils.encodeValidationData(map));
            } else {
            // In this branch the mobile goes into the view's extraParams, not into the request.
            view.extraParams.put("MOBILE",
                    StringUtils.normalizeField(view.sendTarget));
            // If view.email is null, JSONObject.put removes NEXTSERVICEID instead of storing it.
            request.put("NEXTSERVICEID", view.email);
            request.put("ValidationData", view.buildValidationData());
            }

            LogUtils.logTagged("获取验证码接口请求:", "" + request);
            JSONObject response = ServerRequests.requestBeforeLogin(request,
                "PECPGDYN");
            LogUtils.logTagged("获取验证码接口响应:", "" + response);

            // Until this assignment succeeds, status is the fresh default object, and a
            // JSONException thrown earlier sends that object with the error.
            status = ServerRequests.parseSuccessResponse(response);

            if (status.isSuccess()) {
                CheckVercodeView.VercodeResult result = view.new VercodeResult();
                // A missing VAID throws JSONException here, so MSG_FETCH_ERROR is posted carrying
                // a status that reported success.
                result.value = response.getString("VAID");
                
                Message msg = view.handler.obtainMessage();
                msg.obj = result;
                msg.what = view.MSG_FETCH_OK;
                view.handler.sendMessage(msg);
                return;
            }
        } catch (JSONException exception) {
        }

        Message msg = view.handler.obtainMessage();
        msg.what = view.MSG_FETCH_ERROR;
        msg.obj = status;
        view.handler.sendMessage(msg);
    }
}
