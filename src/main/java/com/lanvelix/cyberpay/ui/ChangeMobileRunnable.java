/*
 * Builds a mobile-number change request for the logged-in customer and sends it on whatever thread
 * runs this, then reports back through the activity's handler or showError. The MOBILE value comes
 * either from the stored user info or from the input field. The request also carries the code
 * typed into the activity's verification view, so that code and tempValue must be set before run
 * is called. Only a parsed success returns early; every other path falls through to the single
 * showError call at the end.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a mobile number change with activity.tempValue. Message 900 goes out before the request, 100
 * on success, and showError with 101 otherwise.
 */
final class ChangeMobileRunnable implements Runnable {
    final ASChangeMobileActivity activity;

    ChangeMobileRunnable(ASChangeMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Starts as a fresh status so that showError still receives an object when a JSONException
        // is thrown before the response is parsed.
        ResponseStatus response = new ResponseStatus();
        try {
            // Posted before any JSON is built, so the handler gets it even if building the request
            // then throws.
            this.activity.handler.sendEmptyMessage(900);

            JSONObject requestBody = new JSONObject();
            requestBody.put("CSTNO", StringUtils.formatValue(GlobalState.loginUser.getCstNo()));
            // A masked number means the user kept the stored mobile
            if(this.activity.mobileInput.getText().toString().trim().indexOf("*") != -1) {
                // The stored number is sent as is, without the formatValue call that the typed
                // value passes through in the other branch.
                requestBody.put("MOBILE", this.activity.userInfo.getMobile());
               LogUtils.logTagged("\u8FD9\u662F\u6CA1\u6539\u7684\u4E0A\u9001\uFF1A", this.activity.userInfo.getMobile());
            } else {
                requestBody.put("MOBILE", StringUtils.formatValue(this.activity.mobileInput.getText().toString()));
                LogUtils.logTagged("\u8FD9\u662F\u6539\u8FC7\u7684\u4E0A\u9001\uFF1A", this.activity.mobileInput.getText().toString());
            }
            requestBody.put("VAID", StringUtils.formatValue(this.activity.tempValue));
            requestBody.put("VANO", StringUtils.formatValue(this.activity.vercodeView.getInputCode()));
            LogUtils.logMessage((new StringBuilder()).append("\u4FEE\u6539\u624B\u673A\u53F7\u63A5\u53E3\u8BF7\u6C42:").append(requestBody).toString());
            JSONObject responseData = ServerRequests.requestAfterLogin(requestBody, "PECPCGMB");
            LogUtils.logMessage((new StringBuilder()).append("\u4FEE\u6539\u624B\u673A\u53F7\u63A5\u53E3\u54CD\u5E94:").append(responseData).toString());
            // A non-success status from here is the one showError reports below.
            response = ServerRequests.parseSuccessResponse(responseData);
            if(response.isSuccess()) {
                this.activity.handler.sendEmptyMessage(100);
                return;
            }
        }
        catch(JSONException e) { }
        // Reached on a non-success response or a JSONException; only JSONException is caught, so
        // any other exception leaves run without reaching showError.
        this.activity.showError(101, response);
    }
}
