/*
 * Sends the registration request before login under PECPREGI and, on success, sets up the global
 * login user and the shared response holder. The customer number and the register and login states
 * are copied onto RegisterActivity's spare fields. GlobalState.loginUser gets a full set of
 * starting values plus DRIVERNO and ROLE from the response, and ResponseHolder receives a payload
 * built from RETDATA. Message 100 then goes to the activity's handler; a failed status or any
 * exception ends in postResult(101).
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class RegisterRequestTask implements Runnable
{
    final RegisterActivity activity;
    private final JSONObject requestData;

    RegisterRequestTask(RegisterActivity activity, JSONObject requestData)
    {
        this.activity=activity;
        this.requestData = requestData;
    }

    @Override
    public final void run()
    {
        ResponseStatus status;
        status = new ResponseStatus();
        try {
            JSONObject response;
            response = ServerRequests.requestBeforeLogin(requestData, "PECPREGI");
            LogUtils.logMessage("--注册 --requestData--- -      " + requestData + "\r\n\r\n");
            LogUtils.logMessage("- 注册--response- -      " + response + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(response);
            if (status.isSuccess()) {
                // spareText1 holds CSTNO for RegisterNextClickListener, which forwards it to the
                // next screen; spareText2 and spareText3 hold REGISTERST and LOGINST.
                activity.spareText1 = StringUtils.getJsonString(response, "CSTNO");
                activity.spareText2 = StringUtils.getJsonString(response, "REGISTERST");
                activity.spareText3 = StringUtils.getJsonString(response, "LOGINST");
                GlobalState.loginUser.setCstNo(activity.spareText1);
                GlobalState.loginUser.setPhoneNumber(activity.phoneNumber);
                // The password comes from the tag of passwordEdit, not its text. A null tag throws
                // here, and the catch turns that into a 101 result after the fields above are
                // already set.
                GlobalState.loginUser.setUserPassword(StringUtils.safeString(activity.passwordEdit.getTag().toString()));
                GlobalState.loginUser.setAccountStatus("11");
                GlobalState.loginUser.setIdNumber("");
                GlobalState.loginUser.setUserType("01");
                GlobalState.loginUser.setMobileNumber(activity.phoneNumber);
                GlobalState.loginUser.setEmail("");
                GlobalState.loginUser.setNickname("");
                GlobalState.loginUser.setAddress("");
                GlobalState.loginUser.setGender("M");
                GlobalState.loginUser.setCardFlag("0");
                GlobalState.loginUser.setPassword("");
                GlobalState.loginUser.setCertType("01");
                GlobalState.loginUser.setCertNo("");
                GlobalState.loginUser.setVerifyStatus("1");
                GlobalState.loginUser.setActiveFlag("0");
                GlobalState.loginUser.setLimitFlag("0");
                GlobalState.loginUser.setDriverNo(StringUtils.getJsonString(response, "DRIVERNO"));
                GlobalState.loginUser.setRole(StringUtils.getJsonString(response, "ROLE"));

                String retData = StringUtils.getJsonString(response, "RETDATA");
                JSONObject result = new JSONObject();
                // With a non-empty RETDATA the payload is RETCODE taken from THDRETCODE plus
                // RETDATA. Otherwise, including a null RETDATA, it is whatever
                // StringUtils.emptyJson returns.
                if(!TextUtils.isEmpty(retData)){
                    result.put("RETCODE", StringUtils.getJsonString(response, "THDRETCODE"));
                    result.put("RETDATA", retData);
                }else {
                    result = StringUtils.emptyJson();
                }

                // Stored before message 100 is sent, so the payload is in place by the time the
                // handler runs.
                ResponseHolder.getInstance().setJsonPayload(result);
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("     找回密码    checkPhoneNumber  异常处理     " + e);
        }
        activity.postResult(101, status);
    }
}
