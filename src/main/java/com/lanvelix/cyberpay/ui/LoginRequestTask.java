package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.LoginErrorHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * Posts the "login" action. On success it copies the response into GlobalState.loginUser and
 * sends message 200. Otherwise it shows error 201.
 */
final class LoginRequestTask implements Runnable {

    final LoginPersonalBankActivity activity;
    private final JSONObject requestJson;

    LoginRequestTask(final LoginPersonalBankActivity activity, final JSONObject requestJson) {
        this.activity = activity;
        this.requestJson = requestJson;
    }

    @Override
    public final void run() {
        // Created before the try, so showError always gets a non-null status even when the request
        // throws before parsing.
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            final JSONObject response = ServerRequests.postAction(requestJson, "login");
            // If postAction returns null, toString(4) here throws. The catch then leads to error
            // 201 with the initial empty status.
            LogUtils.logTagged("--登录 --requestMap--- -", requestJson.toString(4));
            LogUtils.logTagged("- 登录--response- ", response.toString(4));
            responseStatus = ServerRequests.parseSuccessResponse(response);
            if (responseStatus.isSuccess()) {
                // Each field is read by its upper-case key. The TGC stored here is what
                // LoginStateSaveCallback later saves as the login type.
                GlobalState.loginUser.setRetMsg(StringUtils.getString(response, "RETMSG"));
                GlobalState.loginUser.setCstNo(StringUtils.getString(response, "CSTNO"));
                GlobalState.loginUser.setTrdUserId(StringUtils.getString(response, "TRDUSERID"));
                GlobalState.loginUser.setMobile(StringUtils.getString(response, "MOBILE"));
                GlobalState.loginUser.setTrdMobile(StringUtils.getString(response, "TRDMOBILE"));
                GlobalState.loginUser.setEmail(StringUtils.getString(response, "EMAIL"));
                GlobalState.loginUser.setNickname(StringUtils.getString(response, "NICKNAME"));
                GlobalState.loginUser.setTgc(StringUtils.getString(response, "TGC"));
                GlobalState.loginUser.setPwdIntensity(StringUtils.getString(response, "PWDINTENSITY"));
                GlobalState.loginUser.setFirstLogin(StringUtils.getString(response, "FIRSTLOGIN"));
                GlobalState.loginUser.setEmailChannel(StringUtils.getString(response, "EMAILCHANNEL"));
                GlobalState.loginUser.setMobileChannel(StringUtils.getString(response, "MOBILECHANNEL"));
                GlobalState.loginUser.setNicknameChannel(StringUtils.getString(response, "NICKNAMECHANNEL"));
                GlobalState.loginUser.setChannel(StringUtils.getString(response, "CHANNEL"));
                GlobalState.loginUser.setEmailValid(StringUtils.getString(response, "EMAILVALID"));
                GlobalState.loginUser.setMobileValid(StringUtils.getString(response, "MOBILEVALID"));
                GlobalState.loginUser.setMachineSetNum(StringUtils.getString(response, "MACHINESETNUM"));
                GlobalState.loginUser.setMachineNum(StringUtils.getString(response, "MACHINENUM"));
                GlobalState.loginUser.setRespCode(StringUtils.getString(response, "RESPCODE"));
                GlobalState.loginUser.setSignState(StringUtils.getString(response, "SIGNSTATE"));
                GlobalState.loginUser.setTodayFailNum(StringUtils.getString(response, "TODAYFAILNUM"));
                GlobalState.loginUser.setLimitFailNum(StringUtils.getString(response, "LIMITFAILNUM"));
                GlobalState.loginUser.setDriverNo(StringUtils.getString(response, "DRIVERNO"));
                GlobalState.loginUser.setRole(StringUtils.getString(response, "ROLE"));

                // The payload carries RETCODE (taken from THDRETCODE) and RETDATA only when
                // RETDATA is non-empty. Otherwise createEmptyJson supplies it.
                final String retData = StringUtils.getString(response, "RETDATA");
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(retData)) {
                    jsonObject.put("RETCODE", StringUtils.getString(response, "THDRETCODE"));
                    jsonObject.put("RETDATA", retData);
                } else {
                    jsonObject = StringUtils.createEmptyJson();
                }
                // The payload is stored before message 200 is sent, so the handler can read it.
                ResponseHolder.getInstance().setJsonPayload(jsonObject);
                activity.handler.sendEmptyMessage(200);
                return;
            }
            // On failure, the parsed message is replaced with the login-specific text built from
            // the response.
            responseStatus.setResponseMsg(LoginErrorHelper.getLoginErrorMessage(response));
        } catch (Exception e) {
            // Exceptions are only logged. Error 201 then shows whatever status was last assigned.
            LogUtils.logMessage("    登录      异常处理     " + e);
        }
        activity.showError(201, responseStatus);
    }
}
