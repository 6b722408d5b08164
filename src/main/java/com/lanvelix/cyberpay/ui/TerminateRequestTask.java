/*
 * Runnable that submits the salary treasure termination after login and reports to the
 * terminate-confirm screen's handler: 900 first, then 1881 on success, or onRequestFailed with
 * 1882 on a failure status or exception. On success, NTRANDATE is saved in the activity's
 * resultDate before 1881 is sent, so the handler can show it.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;

import org.json.JSONObject;

/**
 * Sends the termination request with the customer number, phone, verification code and its id
 * (VAID), and the encrypted transaction password.
 */
final class TerminateRequestTask implements Runnable
{
    final SalaryTreasureTerminateAffirmActivity activity;
    
    TerminateRequestTask(SalaryTreasureTerminateAffirmActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.handler.sendEmptyMessage(900);
        // 初始化响应状态
        ResponseStatus responseStatus = new ResponseStatus();
        
        try
        {
            // VAID comes from SessionState's token, which VercodeCallback sets to the entered
            // code, so the code must be received before this runs for VAID to carry it.
            JSONObject header = new JSONObject();
            // 客户号
            header.put("CSTNO", StringUtils.encode(GlobalState
                    .loginUser.getCstNo()));
            // 手机号
            header.put("MOBILE", StringUtils.normalize(
                    activity.phoneEdit.getText().toString()));
            // 验证码
            header.put("VANO", StringUtils.encode(activity.verifyCodeView
                    .getInputView().getText().toString()));
            // 验证Id
            header.put("VAID", SessionState.getInstance().getToken());
            // 交易密码
            header.put("TRANPWD", activity.encryptedPassword);
            JSONObject response = ServerRequests.requestAfterLogin(header,
                    "PECPRESI");
            responseStatus = ServerRequests.parseSuccessResponse(response);
            // 更新UI 仅当请求成功后才执行
            if (responseStatus.isSuccess())
            {
                // 交易结果显示资金到账日期
                activity.resultDate = StringUtils.getJsonString(response,
                        "NTRANDATE");
                // resultDate is assigned on this worker thread before the message is sent, so it
                // is already in place when the handler handles 1881.
                activity.handler.sendEmptyMessage(1881);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.onRequestFailed(1882, responseStatus);
    }
    
}
