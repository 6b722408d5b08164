/*
 * Runs on a worker thread to fetch the logged-in user's record through
 * ServerRequests.requestAfterLogin, using query type "13" and channel "01". It then copies the
 * password error count and its limit into the activity. The activity hears about progress and
 * outcome only through its handler: message 900 at the start, 400 on success, or sendErrorMessage
 * with 301 otherwise.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class AccountSettingQueryTask implements Runnable {

    AccountSettingQueryTask(AccountSettingActivity activity) {
        this.activity = activity;
    }

    final AccountSettingActivity activity;

    @Override
    public final void run() {
    	ResponseStatus resultStatus = new ResponseStatus();
        try {
        	activity.handler.sendEmptyMessage(900);
            JSONObject request = new JSONObject();
            request.put("QRYVALUE", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
            request.put("QRYTYPE", StringUtils.nullToEmpty("13"));
            request.put("CHANNEL", StringUtils.nullToEmpty("01"));
            LogUtils.logMessage("获取用户信息接口请求:" + request);
            JSONObject response = ServerRequests.requestAfterLogin(request, "UUUSRQRY");
            LogUtils.logMessage("获取用户信息接口响应:" + response);
            
            // resultStatus is replaced only once the request and the parse finish; if a
            // JSONException is thrown earlier, the default ResponseStatus is what reaches
            // sendErrorMessage.
            resultStatus = ServerRequests.parseSuccessResponse(response);
            
            if (resultStatus.isSuccess()) {
            	String errorCount = StringUtils.getString(response, "PWDERRNUM");
            	String maxCount = StringUtils.getString(response, "LIMITPWDERRNUM");
            	// Both counts must be non-empty; otherwise the activity keeps its earlier values
            	// and success is still reported with 400.
            	if (!StringUtils.isEmpty(errorCount) && !StringUtils.isEmpty(maxCount)) {
            		activity.pwdErrorCount = Integer.parseInt(errorCount);
            		activity.maxPwdErrors = Integer.parseInt(maxCount);
            	}
            	
            	activity.handler.sendEmptyMessage(400);
                return;
            }
        } catch (JSONException e) {
        }
        activity.sendErrorMessage(301, resultStatus);
    }
}
