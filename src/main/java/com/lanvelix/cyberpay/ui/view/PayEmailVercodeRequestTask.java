/*
 * Requests an email verification code for PayCheckVercodeView. It posts MSG_REQUEST_STARTED to the
 * view's handler and sends customer number, phone, target email and a fixed label to service
 * PECPGEMD. On success it posts MSG_FETCH_OK with a result holding VAID. A JSON error or an
 * unsuccessful status instead falls through to MSG_FETCH_ERROR, which carries the status.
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
 * 获取电子邮件验证码的任务。
 * 
 */
final class PayEmailVercodeRequestTask implements Runnable {
    final PayCheckVercodeView view;

    PayEmailVercodeRequestTask(final PayCheckVercodeView view) {
        this.view = view;
    }

    public final void run() {
        ResponseStatus status = new ResponseStatus();

        try {
            view.handler.sendEmptyMessage(view.MSG_REQUEST_STARTED);

            JSONObject request = new JSONObject();

            // Customer number and phone come from GlobalState.loginUser, not from the view.
            request.put("CSTNO", StringUtils.normalizeField(GlobalState.loginUser.getCstNo()));
            request.put("TELNUM", StringUtils.normalizeField(GlobalState.loginUser.getTelNum()));
            request.put("CSTMAIL", StringUtils.normalizeField(view.sendTarget));
            request.put("EMAILLABEL","0001");

            LogUtils.logMessage("获取邮箱验证码接口请求:" + request);
            JSONObject response = ServerRequests.requestBeforeLogin(request,
                "PECPGEMD");
            LogUtils.logMessage("获取邮箱验证码接口响应:" + response);

            // If a JSONException occurs before this line, status is still the fresh default object
            // that the error message then carries.
            status = ServerRequests.parseSuccessResponse(response);

            if (status.isSuccess()) {
                CheckVercodeView.VercodeResult result = view.new VercodeResult();
                // A response without VAID throws JSONException here, so the error message is sent
                // carrying a status that reported success.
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
