package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LoginErrorHelper;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

/**
 * Background login call that reports through the activity: handler message 100 on success,
 * notifyLoginResult(101, status) otherwise.
 */
final class LanveLixLoginTask implements Runnable {
    private final JSONObject request;
    final LoginLanveLixActivity base;

    LanveLixLoginTask(LoginLanveLixActivity loginLanveLixActivity, JSONObject request) {
        this.base = loginLanveLixActivity;
        this.request = request;
    }

    @Override
    public final void run() {
        // Starts with an empty status, so an exception thrown before parsing still reaches the 101
        // report with a non-null status.
        ResponseStatus parseSuccessResponse = new ResponseStatus();
        try {
            JSONObject postAction = ServerRequests.postAction(this.request, "login");
            parseSuccessResponse = ServerRequests.parseSuccessResponse(postAction);
            if (parseSuccessResponse.isSuccess()) {
                // The user id, password and login type come from the activity, not the response.
                // The mobile number is blanked on this path.
                GlobalState.transferRequest.setUserId(base.username);
                GlobalState.transferRequest.setUserPassword(base.password);
                GlobalState.transferRequest.setMobileNumber("");
                GlobalState.transferRequest.setLoginType(base.loginType);
                GlobalState.transferRequest.setRetMsg(StringUtils.getJsonString(postAction, "RETMSG"));
                GlobalState.transferRequest.setCustomerNo(StringUtils.getJsonString(postAction, "CSTNO"));
                GlobalState.transferRequest.setTradeUserId(StringUtils.getJsonString(postAction, "TRDUSERID"));
                GlobalState.transferRequest.setMobile(StringUtils.getJsonString(postAction, "MOBILE"));
                GlobalState.transferRequest.setTradeMobile(StringUtils.getJsonString(postAction, "TRDMOBILE"));
                GlobalState.transferRequest.setEmail(StringUtils.getJsonString(postAction, "EMAIL"));
                GlobalState.transferRequest.setNickname(StringUtils.getJsonString(postAction, "NICKNAME"));
                GlobalState.transferRequest.setTgc(StringUtils.getJsonString(postAction, "TGC"));
                GlobalState.transferRequest.setPasswordStrength(StringUtils.getJsonString(postAction, "PWDINTENSITY"));
                GlobalState.transferRequest.setFirstLogin(StringUtils.getJsonString(postAction, "FIRSTLOGIN"));
                GlobalState.transferRequest.setEmailChannel(StringUtils.getJsonString(postAction, "EMAILCHANNEL"));
                GlobalState.transferRequest.setMobileChannel(StringUtils.getJsonString(postAction, "MOBILECHANNEL"));
                GlobalState.transferRequest.setNicknameChannel(StringUtils.getJsonString(postAction, "NICKNAMECHANNEL"));
                GlobalState.transferRequest.setChannel(StringUtils.getJsonString(postAction, "CHANNEL"));
                GlobalState.transferRequest.setEmailValid(StringUtils.getJsonString(postAction, "EMAILVALID"));
                GlobalState.transferRequest.setMobileValid(StringUtils.getJsonString(postAction, "MOBILEVALID"));
                GlobalState.transferRequest.setMachineSetNum(StringUtils.getJsonString(postAction, "MACHINESETNUM"));
                GlobalState.transferRequest.setMachineNum(StringUtils.getJsonString(postAction, "MACHINENUM"));
                GlobalState.transferRequest.setRespCode(StringUtils.getJsonString(postAction, "RESPCODE"));
                GlobalState.transferRequest.setSignState(StringUtils.getJsonString(postAction, "SIGNSTATE"));
                GlobalState.transferRequest.setTodayFailNum(StringUtils.getJsonString(postAction, "TODAYFAILNUM"));
                GlobalState.transferRequest.setLimitFailNum(StringUtils.getJsonString(postAction, "LIMITFAILNUM"));
                GlobalState.transferRequest.setDriverNo(StringUtils.getJsonString(postAction, "DRIVERNO"));
                GlobalState.transferRequest.setRole(StringUtils.getJsonString(postAction, "ROLE"));
                // A non-empty RETDATA gives a payload of {"RETCODE": THDRETCODE value, "RETDATA":
                // RETDATA}. An empty or absent one gives createEmptyJson() instead.
                String jsonString = StringUtils.getJsonString(postAction, "RETDATA");
                JSONObject payload = new JSONObject();
                if (!TextUtils.isEmpty(jsonString)) {
                    payload.put("RETCODE", StringUtils.getJsonString(postAction, "THDRETCODE"));
                    payload.put("RETDATA", jsonString);
                } else {
                    payload = StringUtils.createEmptyJson();
                }
                ResponseHolder.getInstance().setJsonPayload(payload);
                LogUtils.logMessage("   当天可登录总次数     " + GlobalState.transferRequest.getTodayTotalCount() + "   当天登录失败次数     " + GlobalState.transferRequest.getTodayFailCount());
                base.handler.sendEmptyMessage(100);
                // Return keeps success from also reaching the 101 report below; message 100 is the
                // only success signal.
                return;
            }
            // Replaces the generic status text with the login error message taken from the
            // response.
            parseSuccessResponse.setResponseMsg(LoginErrorHelper.getLoginErrorMessage(postAction));
        } catch (Exception e) {
            // Network, parsing and JSON errors are only logged here, then fall through to the 101
            // report.
            LogUtils.logMessage("    登录      异常处理     " + e);
        }
        // Reached on both a rejected login and an exception.
        base.notifyLoginResult(101, parseSuccessResponse);
    }
}
