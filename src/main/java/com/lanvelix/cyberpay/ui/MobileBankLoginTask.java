/*
 * Runnable that posts the mobile login request to the "login" action and reports the outcome to
 * LoginMobileBankActivity. On a successful reply it copies the reply fields into the shared
 * GlobalState.loginUser and stores a payload in ResponseHolder. It then sends handler message 300.
 * A failed reply or any thrown exception instead ends in notifyLoginResult with code 301.
 */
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

final class MobileBankLoginTask implements Runnable {
    private final JSONObject request;
    final LoginMobileBankActivity base;

    MobileBankLoginTask(LoginMobileBankActivity loginMobileBankActivity, JSONObject request) {
        this.base = loginMobileBankActivity;
        this.request = request;
    }

    @Override
    public final void run() {
        // Starts as a fresh status so notifyLoginResult still gets an object if postAction or the
        // parsing throws.
        ResponseStatus parseSuccessResponse = new ResponseStatus();
        try {
            JSONObject postAction = ServerRequests.postAction(this.request, "login");
            parseSuccessResponse = ServerRequests.parseSuccessResponse(postAction);
            if (parseSuccessResponse.isSuccess()) {
                // Unlike the other login path, this does not set user id, password, login type or
                // mobile number. Those keep their earlier values in loginUser.
                GlobalState.loginUser.setRetMsg(StringUtils.getJsonString(postAction, "RETMSG"));
                // Each value is read by key with StringUtils.getJsonString and written as
                // returned; nothing is validated here.
                GlobalState.loginUser.setCustomerNo(StringUtils.getJsonString(postAction, "CSTNO"));
                GlobalState.loginUser.setTradeUserId(StringUtils.getJsonString(postAction, "TRDUSERID"));
                GlobalState.loginUser.setMobile(StringUtils.getJsonString(postAction, "MOBILE"));
                GlobalState.loginUser.setTradeMobile(StringUtils.getJsonString(postAction, "TRDMOBILE"));
                GlobalState.loginUser.setEmail(StringUtils.getJsonString(postAction, "EMAIL"));
                GlobalState.loginUser.setNickname(StringUtils.getJsonString(postAction, "NICKNAME"));
                GlobalState.loginUser.setTgc(StringUtils.getJsonString(postAction, "TGC"));
                GlobalState.loginUser.setPasswordStrength(StringUtils.getJsonString(postAction, "PWDINTENSITY"));
                GlobalState.loginUser.setFirstLogin(StringUtils.getJsonString(postAction, "FIRSTLOGIN"));
                GlobalState.loginUser.setEmailChannel(StringUtils.getJsonString(postAction, "EMAILCHANNEL"));
                GlobalState.loginUser.setMobileChannel(StringUtils.getJsonString(postAction, "MOBILECHANNEL"));
                GlobalState.loginUser.setNicknameChannel(StringUtils.getJsonString(postAction, "NICKNAMECHANNEL"));
                GlobalState.loginUser.setChannel(StringUtils.getJsonString(postAction, "CHANNEL"));
                GlobalState.loginUser.setEmailValid(StringUtils.getJsonString(postAction, "EMAILVALID"));
                GlobalState.loginUser.setMobileValid(StringUtils.getJsonString(postAction, "MOBILEVALID"));
                GlobalState.loginUser.setMachineSetNum(StringUtils.getJsonString(postAction, "MACHINESETNUM"));
                GlobalState.loginUser.setMachineNum(StringUtils.getJsonString(postAction, "MACHINENUM"));
                GlobalState.loginUser.setRespCode(StringUtils.getJsonString(postAction, "RESPCODE"));
                GlobalState.loginUser.setSignState(StringUtils.getJsonString(postAction, "SIGNSTATE"));
                GlobalState.loginUser.setTodayFailNum(StringUtils.getJsonString(postAction, "TODAYFAILNUM"));
                GlobalState.loginUser.setLimitFailNum(StringUtils.getJsonString(postAction, "LIMITFAILNUM"));
                GlobalState.loginUser.setDriverNo(StringUtils.getJsonString(postAction, "DRIVERNO"));
                GlobalState.loginUser.setRole(StringUtils.getJsonString(postAction, "ROLE"));
                // A non-empty RETDATA gives a payload of RETCODE, taken from THDRETCODE, plus
                // RETDATA; an empty one uses StringUtils.createEmptyJson. For example, RETDATA "x"
                // with THDRETCODE "1" gives {"RETCODE":"1","RETDATA":"x"}.
                String jsonString = StringUtils.getJsonString(postAction, "RETDATA");
                JSONObject payload = new JSONObject();
                if (!TextUtils.isEmpty(jsonString)) {
                    payload.put("RETCODE", StringUtils.getJsonString(postAction, "THDRETCODE"));
                    payload.put("RETDATA", jsonString);
                } else {
                    payload = StringUtils.createEmptyJson();
                }
                // Stored before message 300 is sent, so the code handling that message can read
                // the payload.
                ResponseHolder.getInstance().setJsonPayload(payload);
                LogUtils.logMessage(String.valueOf(GlobalState.loginUser.getTodayTotalCount()) + "    hahahaha      " + GlobalState.loginUser.getTodayFailCount());
                base.handler.sendEmptyMessage(300);
                // Returning here keeps a successful login from also reaching the 301 notification
                // below.
                return;
            }
            // For a non-success reply, the message is replaced by one LoginErrorHelper builds from
            // the whole reply.
            parseSuccessResponse.setResponseMsg(LoginErrorHelper.getLoginErrorMessage(postAction));
        } catch (Exception e) {
            // The exception is only logged; control falls through to the failure report with
            // whatever status was last assigned.
            LogUtils.logMessage("    登录      异常处理     " + e);
        }
        base.notifyLoginResult(301, parseSuccessResponse);
    }
}
