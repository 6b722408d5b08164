/*
 * Requests an SMS verification code for CheckVercodeView from service PECPGDYN. It builds the
 * request from the target number and the view's params, and adds extra params only when an email
 * value is present. It posts MSG_REQUEST_STARTED first, then MSG_FETCH_OK with a result holding
 * VAID, or MSG_FETCH_ERROR with the status after a JSON error or an unsuccessful response.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的任务。
 * 
 */
final class SmsCodeTask implements Runnable {

    final CheckVercodeView view;

    SmsCodeTask(final CheckVercodeView view) {
        this.view = view;
    }

    public final void run() {

        ResponseStatus status = new ResponseStatus();

        try {
            view.handler.sendEmptyMessage(view.MSG_REQUEST_STARTED);

            JSONObject request = new JSONObject();

            // Without a customer number, the encoded target minus its first character is sent, so
            // "12345" gives "2345"; an empty encoded value makes substring(1) throw, and the
            // JSONException handler does not catch that.
            if (StringUtils.isEmpty(GlobalState.loginUser
                    .getCstNo())) {
                request.put("CSTNO", StringUtils.encodeField(
                        view.sendTarget).substring(1));
            } else {
                request.put("CSTNO", GlobalState.loginUser
                        .getCstNo());
            }

            request.put("MOBILE",
                    StringUtils.encodeField(view.sendTarget));
            request.put("NAME",
                    StringUtils.encodeField(view.sendTarget));
            request.put("SEX", "A");

            // Params are written after MOBILE, NAME and SEX, so a param with one of those keys
            // replaces them.
            if (view.params != null) {
                for (String key : view.params.keySet()) {
                    request.put(key,
                            StringUtils.encodeField(view.params
                                    .get(key)));
                }
            }

            // NEXTSERVICEID and ValidationData are sent only when view.email is non-empty;
            // otherwise the request carries neither key.
            if (!TextUtils.isEmpty(view.email)) {
                request.put("NEXTSERVICEID", view.email);
                request.put("ValidationData",
                        StringUtils.encodeValidationData(view.extraParams));
            }

            LogUtils.logTagged("获取验证码接口请求:", "" + request);
            JSONObject response = ServerRequests
                    .requestBeforeLogin(request, "PECPGDYN");
            LogUtils.logTagged("获取验证码接口响应:", "" + response);

            // A JSONException before this assignment leaves status as the default object, which
            // the error message then carries.
            status = ServerRequests.parseSuccessResponse(response);

            if (status.isSuccess()) {
                CheckVercodeView.VercodeResult result = view.new VercodeResult();
                // A response without VAID throws JSONException here, so the error message goes out
                // with a status that reported success.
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
