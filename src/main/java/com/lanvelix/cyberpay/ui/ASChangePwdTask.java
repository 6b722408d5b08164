/*
 * Submits a password change for the logged-in customer and reports back to ASChangePwdActivity
 * through its handler and postResult. It signals the handler with 900, then builds the request
 * from the customer number, the old and new passwords kept as tags on the two inputs, the strength
 * value and the channel, and sends it under "UUPWDMOD". Success sends 100. A failure reply or a
 * JSONException posts 101, after failCount and maxFailCount are updated from the reply.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 提交修改密码的异步任务
 */
final class ASChangePwdTask implements Runnable {
    final ASChangePwdActivity activity;

    ASChangePwdTask(ASChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            activity.handler.sendEmptyMessage(900);
            JSONObject reqJson = new JSONObject();

            reqJson.put("CSTNO", GlobalState.loginUser.getCstNo());
            reqJson.put("PWD", StringUtils.toSafeString(activity.oldPwdInput.getTag()));
            reqJson.put("PWDNEW", StringUtils.toSafeString(activity.newPwdInput.getTag()));
            reqJson.put("PWDINTENSITY", StringUtils.intToString(activity.inputType));
            reqJson.put("CHANNEL", StringUtils.toParamValue("01"));

            // 日志中不记录密码
            JSONObject logJson = new JSONObject(reqJson.toString());
            // Only the copy loses the two password keys; reqJson is a separate object and still
            // carries them to the server.
            logJson.remove("PWD");
            logJson.remove("PWDNEW");
            LogUtils.logMessage("修改密码接口请求:" + logJson);
            JSONObject respJson = ServerRequests.requestAfterLogin(reqJson, "UUPWDMOD");
            LogUtils.logMessage("修改密码接口响应:" + respJson);
            responseStatus = ServerRequests.parseSuccessResponse(respJson);
            if (responseStatus.isSuccess()) {
                activity.handler.sendEmptyMessage(100);
            } else {
                String pwdErrorNum = StringUtils.getJsonValue(respJson, "PWDERRNUM");
                String limitPwdErrorNum = StringUtils.getJsonValue(respJson, "LIMITPWDERRNUM");

                // Both counts must be present. Otherwise failCount and maxFailCount keep their
                // earlier values, and the checks below use those.
                if (!StringUtils.isEmpty(pwdErrorNum) && !StringUtils.isEmpty(limitPwdErrorNum)) {
                    activity.failCount = Integer.parseInt(pwdErrorNum);
                    activity.maxFailCount = Integer.parseInt(limitPwdErrorNum);
                }

                if ("UU04001".equals(StringUtils.getJsonValue(respJson, "RESPCODE"))) {
                    responseStatus.setResponseMsg(activity.getString(R.string.notice_msg_change_pwd_error,
                            activity.maxFailCount, activity.failCount));
                }

                // These checks run after the UU04001 message, so they override it. With PWDERRNUM
                // 5 and LIMITPWDERRNUM 5 the fixed lockout text is shown. With 6 and 5 the
                // notice_msg_pwd_error_max text is shown. With 3 and 5 the earlier message stays.
                if (activity.failCount == activity.maxFailCount) {
                    responseStatus.setResponseMsg("您已连续" + activity.maxFailCount + "次输入错误的校验信息，请明日再尝试。");
                } else if (activity.failCount > activity.maxFailCount) {
                    responseStatus.setResponseMsg(activity.getString(R.string.notice_msg_pwd_error_max,
                            activity.maxFailCount));
                }
                activity.postResult(101, responseStatus);
            }
        } catch (JSONException e) {
            // If the exception comes before parseSuccessResponse, the default ResponseStatus
            // created at the start is the one posted.
            activity.postResult(101, responseStatus);
        }
    }
}
