/*
 * Submits a PECPSNPU request with PURFLAG 1 for XinjinbaoAutoInfoActivity and reports the outcome
 * through the activity's handler. The request uses the activity's two amounts, the phone field,
 * lastPhone as the verification id, the typed code and the password kept in the password field's
 * tag. The parsed status and five response fields are stored on the activity before the status is
 * checked. Success sends MSG_ACCOUNT_OK; anything else calls sendErrorMessage with
 * MSG_ACCOUNT_ERROR.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class XinjinbaoAutoInfoQueryTask implements Runnable {

    XinjinbaoAutoInfoQueryTask(XinjinbaoAutoInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoAutoInfoActivity activity;

    @Override
    public final void run() {
        try {
            JSONObject requestjson = new JSONObject();
            requestjson.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
            requestjson.put("PRDCODE", StringUtils.nullToEmpty(GlobalState.salaryTreasureProduct.getProductCode()));
            requestjson.put("VOL", "");
            // Both amounts come from the activity's leastMount and limitMount strings through
            // toAmountParam, not from edit fields.
            requestjson.put("PROAMT", StringUtils.toAmountParam(activity.leastMount));
            requestjson.put("PURAMTLMT", StringUtils.toAmountParam(activity.limitMount));
            requestjson.put("PURFLAG", "1");	//签约标志
            requestjson.put("RDTELLER", "");
            requestjson.put("MOBILE", StringUtils.formatMobile(activity.phoneEdit.getText().toString()));
            // lastPhone holds the vercodeId that XinjinbaoAutoVercodeListener stores after a code
            // is sent. Without that callback, it keeps its earlier value.
            requestjson.put("VAID", activity.lastPhone);
            requestjson.put("VANO", activity.verifyCodeView.getCodeEdit().getText().toString().trim());
            requestjson.put("SIGNSTT", GlobalState.isXinjinbaoSigned ? "1" : "0");
            requestjson.put("ORGCHANNEL", "08");
            // A null tag on the password field throws here, which leads to the MSG_ACCOUNT_ERROR
            // report with whatever result held before.
            requestjson.put("TRANPWD", activity.passwordEdit.getTag().toString());
           
            // 日志中不记录交易密码和验证码
            JSONObject logjson = new JSONObject(requestjson.toString());
            logjson.remove("TRANPWD");
            logjson.remove("VANO");
            LogUtils.logTagged("获取薪金煲账户信息请求头:", "" + logjson.toString());
            JSONObject response = ServerRequests.requestAfterLogin(requestjson, "PECPSNPU");
            LogUtils.logTagged("获取卡信息:", "" + response);

            // result is assigned before the check so the error path reports this response's
            // status. The five fields are stored even on failure.
            activity.result = ServerRequests.parseSuccessResponse(response);
            activity.userId = StringUtils.getString(response, "RESPCODE"); 		//响应码
            activity.cardType = StringUtils.getString(response, "SIGNRESULT");			//签约结果
            activity.bankCode = StringUtils.getString(response, "TRANFLOWSTT");			//转账流水状态
            activity.cardNo = StringUtils.getString(response, "FIGUREINCOMEDATE");	//完整收益日
            activity.bankName = StringUtils.getString(response, "SHOWINCOMEDATE"); 		//展示日期

            if (activity.result.isSuccess()) {
            	activity.handler.sendEmptyMessage(XinjinbaoAutoInfoActivity.MSG_ACCOUNT_OK);
                return;
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
        // Reached on a failed status or any exception. If the exception came before result was
        // assigned, the earlier result is sent.
        activity.sendErrorMessage(XinjinbaoAutoInfoActivity.MSG_ACCOUNT_ERROR, activity.result);
    }
}
