/*
 * Runnable that sends a request built by SafeIdentificationActivity to the server as CPCKLCNO
 * through ServerRequests.requestForgetPwdReset. A success status sends message 100 to the
 * activity's handler. A non-success status or any exception leads to postResult(101, status)
 * instead, and exceptions are logged rather than rethrown.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONObject;

final class HistoryCardCheckTask implements Runnable {
    final SafeIdentificationActivity activity;
    /**
     * Request body supplied by the activity; this class sends it unchanged.
     */
    private final JSONObject requestMap;
    
    HistoryCardCheckTask(SafeIdentificationActivity safeidentificationactivity, JSONObject jsonobject) {
        activity = safeidentificationactivity;
        requestMap = jsonobject;
    }
    
    @Override
    public final void run() {
        // Default status, so the failure path still has a value when the request throws before any
        // response is parsed.
        ResponseStatus responsestatus = new ResponseStatus();
        JSONObject jsonobject;
        
        try {
            jsonobject = ServerRequests.requestForgetPwdReset(requestMap, "CPCKLCNO");
            LogUtils.logMessage((new StringBuilder("-- \u9A8C\u8BC1 \u5386\u53F2 \u5361\u53F7--requestMap--- -      ")).append(requestMap).append("\r\n\r\n").toString());
            LogUtils.logMessage((new StringBuilder("- \u9A8C\u8BC1 \u5386\u53F2 \u5361\u53F7--response- -      ")).append(jsonobject).append("\r\n\r\n").toString());
            responsestatus = ServerRequests.parseSuccessResponse(jsonobject);
            if(responsestatus.isSuccess()) {
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch(Exception exception) {
            LogUtils.logMessage((new StringBuilder("    \u9A8C\u8BC1 \u5386\u53F2 \u5361\u53F7     \u5F02\u5E38\u5904\u7406     ")).append(exception).toString());
        }
        activity.postResult(101, responsestatus);
    }
}
