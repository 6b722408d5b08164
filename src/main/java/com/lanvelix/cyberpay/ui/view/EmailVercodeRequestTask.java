/*
 * Sends a request for an email verification code to the PECPGEMD service. It uses the login user's
 * customer number and mobile, plus the owner's sendTarget as the address, and reports the result
 * to the owner's handler.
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

/**
 * Requests an email code. It follows the same MSG_REQUEST_STARTED, then MSG_FETCH_OK or
 * MSG_FETCH_ERROR sequence as the SMS request.
 */
final class EmailVercodeRequestTask implements Runnable {
    final MyCheckVercodeView owner;

    EmailVercodeRequestTask(MyCheckVercodeView v) {
        owner = v;
    }

    @Override
    public final void run() {
        // Starts as a fresh status, so a failure before the response is parsed still has an object
        // to send.
        ResponseStatus responseStatus = new ResponseStatus();
        try {

            owner.handler.sendEmptyMessage(owner.MSG_REQUEST_STARTED);

            JSONObject sendParam = new JSONObject();
            sendParam.put("CSTNO", StringUtils
                    .encodeValue(GlobalState.loginUser.getCustomerNo()));
            sendParam.put("TELNUM", StringUtils.encodeValue(GlobalState.loginUser
                    .getMobile()));
            sendParam
                    .put("CSTMAIL", StringUtils.encodeValue(owner.sendTarget));
            // Fixed label value sent with each email request.
            sendParam.put("EMAILLABEL", "0001");
            LogUtils.log("获取邮箱验证码接口请求:" + sendParam);
            JSONObject responseInfo = ServerRequests.requestBeforeLogin(
                    sendParam, "PECPGEMD");
            LogUtils.log("获取邮箱验证码接口响应:" + responseInfo);
            responseStatus = ServerRequests.parseSuccessResponse(responseInfo);
            // On success the VAID field is wrapped in a VercodeResult and the method returns,
            // which skips the failure message below.
            if (responseStatus.isSuccess()) {
                // 发送成功，将获取的验证码保存在响应消息中
                MyCheckVercodeView.VercodeResult validationResult = owner.new VercodeResult();
                // getString throws JSONException if VAID is absent, and that drops to the failure
                // message carrying the success status.
                validationResult.value = responseInfo
                        .getString("VAID");

                Message message = owner.handler.obtainMessage();
                message.obj = validationResult;
                message.what = owner.MSG_FETCH_OK;
                owner.handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
        }
        // 获取验证码失败
        Message failMessage = owner.handler.obtainMessage();
        // Reached on an unsuccessful status or on any JSONException; obj holds whichever status
        // was last assigned.
        failMessage.what = owner.MSG_FETCH_ERROR;
        failMessage.obj = responseStatus;
        owner.handler.sendMessage(failMessage);
    }
}
