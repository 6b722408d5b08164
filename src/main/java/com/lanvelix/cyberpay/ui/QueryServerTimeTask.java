/*
 * Runnable that sends an empty JSON header before login and, on a success status, hands the whole
 * response to the transfer-out screen's handler as message 201 with the JSON in obj. Failure
 * statuses and exceptions both end in onRequestFailed with code 405.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class QueryServerTimeTask implements Runnable
{
    final SalaryTreasureOutActivity activity;
    
    QueryServerTimeTask(SalaryTreasureOutActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // 初始化响应状态
        ResponseStatus responseStatus = new ResponseStatus();
        
        try
        {
            JSONObject response = ServerRequests
                    .requestBeforeLogin(new JSONObject(),
                            "PECPGSMS");
            LogUtils.logTagged("time response", response.toString());
            // 解析远程处理响应状态
            responseStatus = ServerRequests.parseSuccessResponse(response);
            // 更新UI 仅当请求成功后才执行
            if (responseStatus.isSuccess())
            {
                // The response object itself travels in obj, so the handler does its own field
                // parsing; nothing is stored on the activity here.
                Message message = new Message();
                message.what = 201;
                message.obj = response;
                activity.handler.sendMessage(message);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.onRequestFailed(405, responseStatus);
    }
}
