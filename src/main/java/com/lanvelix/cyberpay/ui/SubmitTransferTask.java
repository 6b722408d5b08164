/*
 * Runnable that submits a salary treasure transfer-out after login, using the amount, speed and
 * date chosen on the transfer-out screen. A success status posts message 200 with the full
 * response as obj. A failure status or exception calls onRequestFailed with 404.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class SubmitTransferTask implements Runnable
{
    final SalaryTreasureOutActivity activity;
    
    SubmitTransferTask(SalaryTreasureOutActivity activity)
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
            // The amount is sent as the field's raw text, encoded but not trimmed here, so it
            // carries any formatting that OutAmountFocusListener applied when focus was lost.
            JSONObject header = new JSONObject();
            // 客户号
            header.put("CSTNO", StringUtils.encode(GlobalState
                    .loginUser.getCstNo()));
            // 金额
            header.put("VOL", StringUtils.encode(activity.moneyInput
                    .getText().toString()));
            // 快速转出为10，普通转出为11
            header.put("REDFLAG", activity.isFast ? "10" : "11");
            // PAUSEDAYS takes outDate as TransferDateSetListener set it, a yyyyMMdd string, or
            // whatever outDate holds if no date was picked.
            header.put("PAUSEDAYS", activity.outDate);
            
            LogUtils.logTagged("out request", header.toString());
            JSONObject response = ServerRequests
                    .requestAfterLogin(header,
                            "PECPREDF");
            LogUtils.logTagged("out response", response.toString());
            // 解析远程处理响应状态
            responseStatus = ServerRequests.parseSuccessResponse(response);
            // 更新UI 仅当请求成功后才执行
            if (responseStatus.isSuccess())
            {
                Message message = new Message();
                message.what = 200;
                message.obj = response;
                activity.handler.sendMessage(message);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.onRequestFailed(404, responseStatus);
    }
}
