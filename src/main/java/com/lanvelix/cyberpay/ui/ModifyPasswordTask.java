/*
 * Background job for Safe_ModifyAccountPasswordActivity that submits an account password change
 * under transaction code "PECPMPWD". It reads the phone number and both passwords from the
 * activity, and the session id and token from SessionState. It posts handler message 200 on
 * success; any exception or non-success reply becomes message 404 carrying the ResponseStatus.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;

import org.json.JSONObject;

/**
 * 修改密码
 */
class ModifyPasswordTask implements Runnable{

	final Safe_ModifyAccountPasswordActivity activity;
	
	ModifyPasswordTask(Safe_ModifyAccountPasswordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ResponseStatus response_status = new ResponseStatus();
		
		try {
			// 请求参数
			JSONObject requestParams = new JSONObject();
			requestParams.put("CSTNO", StringUtils.encodeCstNo(GlobalState.loginUser.getCstNo())); // 客户号
			requestParams.put("MOBILE", activity.phone); // 手机号码
			// VAID holds whatever token SessionState has at this moment, which
			// PasswordVercodeListener sets from the received code.
			requestParams.put("VANO", SessionState.getInstance().getSessionId());
			requestParams.put("VAID", SessionState.getInstance().getToken());
			requestParams.put("IMGINF3", "");
			requestParams.put("IMGINF4", "");
			requestParams.put("OLDACCPWD", activity.oldPassword);
			requestParams.put("NEWACCPWD", activity.newPassword);
			
			// 日志中不输出密码
			JSONObject logParams = new JSONObject(requestParams.toString());
			logParams.remove("OLDACCPWD");
			logParams.remove("NEWACCPWD");
			LogUtils.logTagged("ModifyPassword_request:", "" + logParams.toString());
			
			// 发送请求
			JSONObject response = ServerRequests.requestAfterLogin(requestParams, "PECPMPWD");
			LogUtils.logTagged("ModifyPassword_response:", "" + response);

			// 解析返回消息
			response_status = ServerRequests.parseSuccessResponse(response);
			if (response_status.isSuccess()) {
				activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		Message msg = new Message();
		msg.what = 404;
		msg.obj = response_status;
		activity.handler.sendMessage(msg);
	}

}
