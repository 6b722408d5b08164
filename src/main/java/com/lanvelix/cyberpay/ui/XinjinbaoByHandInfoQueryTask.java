/*
 * Submits a PECPSNPU request with PURFLAG 0 for XinjinbaoByHandInfoActivity. The amount goes in
 * VOL, the two limit fields stay blank, and the phone, verification id, typed code and tagged
 * password come from the activity. The parsed status and five response fields are stored on the
 * activity, then either MSG_TRANSFER_SUCCESS is sent or sendErrorMessage is called with
 * MSG_ACCOUNT_INFO.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class XinjinbaoByHandInfoQueryTask implements Runnable {

    XinjinbaoByHandInfoQueryTask(XinjinbaoByHandInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandInfoActivity activity;

    @Override
    public final void run() {
        try {
            JSONObject requestjson = new JSONObject();
            requestjson.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
            // The static mount field is overwritten with the product code before it is sent as
            // PRDCODE. Any later read of mount sees this code.
            XinjinbaoByHandInfoActivity.mount = GlobalState.salaryTreasureProduct.getProductCode();
            requestjson.put("PRDCODE", XinjinbaoByHandInfoActivity.mount);
            // Unlike the PURFLAG 1 request, the amount travels as VOL from mountText, and PROAMT
            // and PURAMTLMT are sent empty.
            requestjson.put("VOL", StringUtils.toAmountParam(activity.mountText));
            requestjson.put("PROAMT", "");
            requestjson.put("PURAMTLMT", "");
            requestjson.put("PURFLAG", "0");	//签约标志
            requestjson.put("RDTELLER", "");
            requestjson.put("MOBILE", StringUtils.formatMobile(activity.phoneEdit.getText().toString()));
            // verifyCode is the vercodeId that XinjinbaoByHandInfoVercodeListener stores after a
            // code is sent.
            requestjson.put("VAID", activity.verifyCode);
            requestjson.put("VANO", activity.checkCodeView.getCodeEdit().getText().toString().trim());
            requestjson.put("SIGNSTT", GlobalState.isXinjinbaoSigned ? "1" : "0");
            requestjson.put("ORGCHANNEL", "08");
            // A null tag on the password field throws here and ends in the MSG_ACCOUNT_INFO
            // report.
            requestjson.put("TRANPWD", activity.passwordEdit.getTag().toString());
            
            // 日志中不记录交易密码和验证码
            JSONObject logjson = new JSONObject(requestjson.toString());
            // logjson is a separately parsed copy, so these removals do not touch the request sent
            // below.
            logjson.remove("TRANPWD");
            logjson.remove("VANO");
            LogUtils.logTagged("获取薪金煲账户信息请求头:", "" + logjson.toString());
            JSONObject response = ServerRequests.requestAfterLogin(requestjson, "PECPSNPU");
            LogUtils.logTagged("获取卡信息:", "" + response);

            // Stored before branching, so both outcomes carry this response's status and fields on
            // the activity.
            activity.result = ServerRequests.parseSuccessResponse(response);
            activity.errorCode = StringUtils.getString(response, "RESPCODE"); 		//响应码
            activity.signFlag = StringUtils.getString(response, "SIGNRESULT");			//签约结果
            activity.reserved = StringUtils.getString(response, "TRANFLOWSTT");			//转账流水状态
            activity.figureIncomeDate = StringUtils.getString(response, "FIGUREINCOMEDATE");	//完整收益日
            activity.showIncomeDate = StringUtils.getString(response, "SHOWINCOMEDATE"); 		//展示日期

            if (activity.result.isSuccess()) {
            	// MSG_TRANSFER_SUCCESS goes out only when TRANFLOWSTT is "20"; any other state goes
            	// on to MSG_ACCOUNT_INFO, which shows the signing result.
            	if ("20".equals(activity.reserved)) {
	        	    // For example, success with TRANFLOWSTT "10" skips this and still reaches the
	        	    // MSG_ACCOUNT_INFO call, carrying a success status.
	        	    activity.handler.sendEmptyMessage(XinjinbaoByHandInfoActivity.MSG_TRANSFER_SUCCESS);
	        	    return;
            	}
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
        // Reached on a failed status, a flow state other than "20" or any exception. If the
        // exception came before parsing, activity.result holds its earlier value.
        activity.sendErrorMessage(XinjinbaoByHandInfoActivity.MSG_ACCOUNT_INFO, activity.result);
    }
}
