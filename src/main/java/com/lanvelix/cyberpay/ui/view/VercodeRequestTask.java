/*
 * Builds the request for an SMS verification code to the PECPGDYN service and reports the outcome
 * through the owner's handler. The request uses the owner's sendTarget, the login user's customer
 * number and the owner's params, and adds extra validation data when email is set.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests an SMS code. MSG_REQUEST_STARTED is sent first, then exactly one of MSG_FETCH_OK,
 * carrying a VercodeResult with VAID, or MSG_FETCH_ERROR, carrying a ResponseStatus.
 */
final class VercodeRequestTask implements Runnable {

    final MyCheckVercodeView owner;

    VercodeRequestTask(MyCheckVercodeView v) {
        owner = v;
    }

    @Override
    public final void run() {
        // Fresh status, so the failure message has an object even if a JSONException comes before
        // parsing.
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            owner.handler.sendEmptyMessage(owner.MSG_REQUEST_STARTED);
            JSONObject requestObj = new JSONObject();
            // Without a customer number, CSTNO is the encoded target minus its first character.
            if (StringUtils.isEmpty(GlobalState.loginUser.getCustomerNo())) {
                String userId = StringUtils.encodeValue(owner.sendTarget).substring(1);
                requestObj.put("CSTNO", userId);
            } else {
                requestObj.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            }
            // MOBILE and NAME both carry the encoded target; SEX is fixed.
            requestObj.put("MOBILE", StringUtils.encodeValue(owner.sendTarget));
            requestObj.put("NAME", StringUtils.encodeValue(owner.sendTarget));
            requestObj.put("SEX", "A");
            // Each params entry is encoded and put last, so a key such as MOBILE or CSTNO in
            // params replaces the value set above.
            if (owner.params != null) {
                Set keys = owner.params.keySet();
                Iterator i = keys.iterator();
                while (i.hasNext()) {
                    String key = (String) i.next();
                    requestObj.put(key, StringUtils
                            .encodeValue((String) owner.params.get(key)));
                }
            }

            // Runs only for a non-empty owner.email, which is sent as NEXTSERVICEID.
            if (!TextUtils.isEmpty(owner.email)) {
                // MOBILE must be in extraParams before buildValidationData runs, so the built
                // data contains it.
                owner.extraParams.put("MOBILE", StringUtils
                        .normalizeInput(owner.sendTarget));
                // 获取ValidationData值

                requestObj.put("NEXTSERVICEID", owner.email);
                requestObj.put("ValidationData", owner
                        .buildValidationData());
            }
            LogUtils.logTagged("获取验证码接口请求:", "" + requestObj);
            // Sent through ServerRequests.requestBeforeLogin; parseSuccessResponse turns the reply
            // into the status tested below.
            JSONObject responseObj = ServerRequests.requestBeforeLogin(
                    requestObj, "PECPGDYN");

            LogUtils.logTagged("获取验证码接口响应:", "" + responseObj);
            responseStatus = ServerRequests
                    .parseSuccessResponse(responseObj);
            if (responseStatus.isSuccess()) {
                MyCheckVercodeView.VercodeResult result = owner.new VercodeResult();
                // getString throws JSONException when VAID is missing, which falls through to the
                // failure message holding the parsed status.
                result.value = responseObj.getString("VAID");

                // 将获取的验证码保存在响应消息中
                Message message = owner.handler.obtainMessage();
                message.obj = result;
                message.what = owner.MSG_FETCH_OK;
                owner.handler.sendMessage(message);
                return;
            }
        } catch (JSONException expt) {
        }
        // 获取验证码失败
        Message failMessage = owner.handler.obtainMessage();
        // Reached when the status is not a success or when a JSONException was thrown.
        failMessage.what = owner.MSG_FETCH_ERROR;
        failMessage.obj = responseStatus;
        owner.handler.sendMessage(failMessage);
    }
}
