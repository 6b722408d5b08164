/*
 * Runnable that posts a request prepared by SafeCheckingActivity to the logincheck action through
 * ServerRequests.postAction and reports the outcome. A success status sends message 100 to the
 * activity's handler. Otherwise, or when anything throws, it calls postResult(101, status) and
 * logs the exception text rather than rethrowing.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONObject;

final class LoginCheckTask implements Runnable {
    final SafeCheckingActivity activity;
    /**
     * Body built by the activity; this class sends it as is.
     */
    private final JSONObject requestObject;
    
    LoginCheckTask(SafeCheckingActivity safecheckingactivity, JSONObject jsonobject) {
        activity = safecheckingactivity;
        requestObject = jsonobject;
    }
    
    @Override
    public final void run() {
        // Default status, kept for the failure path in case postAction or parsing throws.
        ResponseStatus responsestatus = new ResponseStatus();
        JSONObject jsonobject;
        
        try {
            jsonobject = ServerRequests.postAction(requestObject, "logincheck");
            // The request and response are logged only after the call returns, so a request that
            // throws is not logged here.
            LogUtils.logMessage((new StringBuilder("    \u7ED1\u5B9A\u8BBE\u5907\u4EA4\u6613\u7801  \u8F93\u5165  \u7684\u5185\u5BB9 \u4E3A\uFF1A:")).append(requestObject).toString());
            LogUtils.logMessage((new StringBuilder("    \u7ED1\u5B9A\u8BBE\u5907\u4EA4\u6613\u7801  \u8FD4\u56DE  \u7684\u5185\u5BB9 \u4E3A\uFF1A:")).append(jsonobject).toString());
            responsestatus = ServerRequests.parseSuccessResponse(jsonobject);
            if(responsestatus.isSuccess()) {
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch(Exception exception) {
            LogUtils.logMessage((new StringBuilder("       \u7ED1\u5B9A\u8BBE\u5907\u4EA4\u6613\u7801\t\t \u5F02\u5E38\u5904\u7406     ")).append(exception).toString());
        }
        activity.postResult(101, responsestatus);
    }
}
