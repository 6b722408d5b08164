/*
 * Background request for an email verification code. It tells the view's handler that the request
 * has started, then sends the customer number, phone and target address to the pre-login service.
 * It then posts either the returned code or the failure status back to that handler, so the view
 * sees a start message followed by a success or error message.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class EmailCodeTask implements Runnable {
    
    final CheckVercodeView checkView;
    
    EmailCodeTask(CheckVercodeView view) {
        this.checkView = view;
    }

    public final void run() {
        // Starts as a fresh status so the error message still carries an object if the request
        // fails before a status is parsed.
        ResponseStatus velocityResult = new ResponseStatus();

        try {
            this.checkView.handler.sendEmptyMessage(this.checkView.MSG_REQUEST_STARTED);

            JSONObject json = new JSONObject();
            json.put("CSTNO", StringUtils.toRequestValue(GlobalState.loginUser.getCustomerNo()));
            json.put("TELNUM", StringUtils.toRequestValue(GlobalState.loginUser.getPhoneNumber()));
            json.put("CSTMAIL", StringUtils.toRequestValue(this.checkView.sendTarget));
            json.put("EMAILLABEL", "0001");

            LogUtils.logMessage("获取邮箱验证码接口请求:" + json);
            JSONObject response = ServerRequests.requestBeforeLogin(json, "PECPGEMD");
            LogUtils.logMessage("获取邮箱验证码接口响应:" + response);

            velocityResult = ServerRequests.parseStatus(response);
            if (velocityResult.isSuccess()) {
                // VercodeResult is an inner class of the view, so it is created through the view
                // instance.
                CheckVercodeView.VercodeResult vercode = this.checkView.new VercodeResult();
                vercode.value = response.getString("VAID");
                Message message = this.checkView.handler.obtainMessage();
                message.obj = vercode;
                message.what = this.checkView.MSG_FETCH_OK;
                this.checkView.handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
        }

        Message message = this.checkView.handler.obtainMessage();
        message.what = this.checkView.MSG_FETCH_ERROR;
        message.obj = velocityResult;
        this.checkView.handler.sendMessage(message);
    }
}
