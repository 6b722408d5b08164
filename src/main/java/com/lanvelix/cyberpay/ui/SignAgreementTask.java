/*
 * Runnable that submits the salary treasure purchase agreement after login and reports to the
 * settings screen's handler. It posts 900 first, then 1111 on a success status or onRequestFailed
 * with 1112 on a failure status or exception. The autoSwitchState switch decides which amount goes
 * into PROAMT and the value of PURFLAG.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.math.BigDecimal;

import org.json.JSONObject;

final class SignAgreementTask implements Runnable
{
    final SalaryTreasureSettingActivity activity;
    
    SignAgreementTask(SalaryTreasureSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // Message 900 goes out before any work, so it is sent even when the request later fails.
        activity.handler.sendEmptyMessage(900);
        // 初始化响应状态
        ResponseStatus responseStatus = new ResponseStatus();
        
        try
        {
            JSONObject header = new JSONObject();
            // 客户号
            header.put("CSTNO", StringUtils.encode(GlobalState
                    .loginUser.getCstNo()));
            // 产品代码
            String code = XinjinbaoByHandInfoActivity.mount;
            // The product code comes from the static XinjinbaoByHandInfoActivity.mount; when that
            // field is null or empty, CardPaymentInfo's bank code is used instead.
            header.put("PRDCODE", TextUtils.isEmpty(XinjinbaoByHandInfoActivity.mount)
                    ? CardPaymentInfo.getInstance().getBankCode()
                    : code);
            // Only autoSwitchState "1" sends the basic salary with PURFLAG "1"; null or any other
            // value takes the else branch. In both branches a blank limit is sent as an empty
            // string. Any other limit text must parse as a BigDecimal, or the exception ends in
            // failure 1112.
            if ("1".equals(activity.autoSwitchState))
            {// 开启定时购买功能
             // 基本月薪
                header.put("PROAMT", activity.basicSalary);
                // 购买限额
                if (TextUtils.isEmpty(activity.upperLimitInput.getText()
                        .toString().trim()))
                    header.put("PURAMTLMT", "");
                else
                    header.put("PURAMTLMT", new BigDecimal(
                            activity.upperLimitInput.getText().toString()
                                    .trim()));
                header.put("PURFLAG", "1");
            }
            else
            {// 关闭定时购买功能
                // With no stored amount, "1000.00" is written into the shared CardPaymentInfo card
                // type before use, so it stays set for later runs too.
                if (TextUtils.isEmpty(
                        CardPaymentInfo.getInstance().getCardType()))
                    CardPaymentInfo.getInstance().setCardType("1000.00");
                // 购买金额
                header.put("PROAMT",
                        CardPaymentInfo.getInstance().getCardType());
                // 购买限额
                if (TextUtils.isEmpty(activity.upperLimitInput.getText()
                        .toString().trim()))
                    header.put("PURAMTLMT", "");
                else
                    header.put("PURAMTLMT", new BigDecimal(
                            activity.upperLimitInput.getText().toString()
                                    .trim()));
                header.put("PURFLAG", "0");
            }
            // The raw response is not kept; only its parsed status decides between 1111 and 1112.
            responseStatus = ServerRequests.parseSuccessResponse(
                    ServerRequests.requestAfterLogin(header, "PECPSGNM"));
            // 更新UI 仅当请求成功后才执行
            if (responseStatus.isSuccess())
            {
                activity.handler
                        .sendEmptyMessage(1111);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.onRequestFailed(1112, responseStatus);
    }
}
