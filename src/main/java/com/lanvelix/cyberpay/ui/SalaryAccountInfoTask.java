/*
 * Sends transaction PECPSNPU, built from the logged-in user's customer number, the salary treasure
 * product code and the activity's amount, phone, SMS code and password fields. It then reports the
 * result to XinjinbaoZRActivity. The parsed status and RESPCODE are written onto the activity
 * before any message is posted, and the income dates are written only on success. Exceptions are
 * logged and end in the same sendFailure call as a failure status.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 获取薪金煲账户信息
 */
final class SalaryAccountInfoTask implements Runnable
{
    SalaryAccountInfoTask(XinjinbaoZRActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;

    @Override
    public final void run()
    {
        try
        {
            JSONObject headers = new JSONObject();
            headers.put("CSTNO", StringUtils.formatValue(GlobalState.loginUser.getCustomerNo()));
            headers.put("PRDCODE", StringUtils.formatValue(GlobalState.salaryTreasureProduct.getProductCode()));
            headers.put("VOL", StringUtils.formatAmount(activity.amountEdit.getText().toString()));
            headers.put("PROAMT", "");
            headers.put("PURAMTLMT", "");
            headers.put("PURFLAG", "0");
            headers.put("RDTELLER", "");
            headers.put("MOBILE", StringUtils.formatMobile(activity.phoneEdit.getText().toString()));
            headers.put("VAID", activity.lastCheckCode);
            headers.put("VANO", activity.smsCodeView.getCodeEdit().getText().toString().trim());
            headers.put("SIGNSTT", "1");
            headers.put("ORGCHANNEL", "08");
            // The password is read from the edit's tag, not its text. A missing tag makes toString
            // throw, which ends the task in sendFailure with MSG_CONFIRM.
            headers.put("TRANPWD", activity.passwordEdit.getTag().toString());

            // 日志中不输出交易密码和短信验证码
            JSONObject loggedHeaders = new JSONObject(headers.toString());
            // Removing fields from the copy leaves headers intact, so both values are still sent
            // to the server.
            loggedHeaders.remove("TRANPWD");
            loggedHeaders.remove("VANO");
            LogUtils.logTagged("获取薪金煲账户信息请求头:", "" + loggedHeaders.toString());

            JSONObject response = ServerRequests.requestAfterLogin(headers, "PECPSNPU");

            LogUtils.logTagged("获取卡信息:", "" + response);
            // Stored on the activity so that the failure call after the try uses it. If the
            // request throws first, whatever status the activity already held is sent.
            activity.transResult = ServerRequests.parseStatus(response);
            // productCode is set from RESPCODE whether or not the status is successful.
            activity.productCode = StringUtils.getJsonString(response, "RESPCODE");
            if (activity.transResult.isSuccess())
            {
                StringUtils.getJsonString(response, "SIGNRESULT");
                String tranFlowStt = StringUtils.getJsonString(response, "TRANFLOWSTT");
                StringUtils.getJsonString(response, "BUSINNAME");
                StringUtils.getJsonString(response, "TRANFLOWNO");
                // Both dates are set before any message is posted, so the handler sees them when
                // it runs.
                activity.incomeDate = StringUtils.getJsonString(response, "FIGUREINCOMEDATE");
                activity.showIncomeDate = StringUtils.getJsonString(response, "SHOWINCOMEDATE");

                // Only flow status "20" posts MSG_SUCCESS. A successful response with any other
                // status goes on to MSG_CONFIRM, which shows the server's message.
                if ("20".equals(tranFlowStt))
                { // 交易成功
                    activity.handler.sendEmptyMessage(XinjinbaoZRActivity.MSG_SUCCESS);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.sendFailure(XinjinbaoZRActivity.MSG_CONFIRM, activity.transResult);
    }
}
