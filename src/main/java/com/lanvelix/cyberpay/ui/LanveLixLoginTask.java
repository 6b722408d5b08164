/*
 * Runnable that posts a login request and reports the outcome to LoginLanveLixActivity. It sends
 * the JSON request to the "login" action and turns the reply into a ResponseStatus. On success it
 * copies the activity's own username, password and login type, plus many reply fields, into the
 * shared GlobalState.loginUser. It then stores a payload in ResponseHolder and sends handler
 * message 100. A failed reply or a thrown exception ends in notifyLoginResult with code 101
 * instead.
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

final class LanveLixLoginTask implements Runnable {
    private final JSONObject request;
    final LoginLanveLixActivity base;

    LanveLixLoginTask(LoginLanveLixActivity loginLanveLixActivity, JSONObject request) {
        this.base = loginLanveLixActivity;
        this.request = request;
    }

    @Override
    public final void run() {
        // Starts as a fresh status so that if postAction or the parsing throws, notifyLoginResult
        // below still receives an object to report.
        ResponseStatus parseSuccessResponse = new ResponseStatus();
        try {
            JSONObject postAction = ServerRequests.postAction(this.request, "login");
            parseSuccessResponse = ServerRequests.parseSuccessResponse(postAction);
            if (parseSuccessResponse.isSuccess()) {
                // Id, password and login type come from the activity's fields rather than the
                // reply, so they hold what the user entered for this attempt.
                GlobalState.loginUser.setUserId(base.username);
                GlobalState.loginUser.setUserPassword(base.password);
                // The mobile number is blanked on every successful login; the reply's MOBILE value
                // is written through setMobile instead.
                GlobalState.loginUser.setMobileNumber("");
                GlobalState.loginUser.setLoginType(base.loginType);
                // Each reply field is read by key with StringUtils.getJsonString and written as
                // returned; none is checked here.
                GlobalState.loginUser.setRetMsg(StringUtils.getJsonString(postAction, "RETMSG"));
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
                // RETDATA decides the payload's shape. If it is non-empty, the payload holds
                // RETCODE, taken from THDRETCODE, together with the RETDATA string. If it is
                // empty, the payload comes from StringUtils.createEmptyJson. For example, RETDATA
                // "abc" with THDRETCODE "0" gives {"RETCODE":"0","RETDATA":"abc"}.
                String jsonString = StringUtils.getJsonString(postAction, "RETDATA");
                JSONObject payload = new JSONObject();
                if (!TextUtils.isEmpty(jsonString)) {
                    payload.put("RETCODE", StringUtils.getJsonString(postAction, "THDRETCODE"));
                    payload.put("RETDATA", jsonString);
                } else {
                    payload = StringUtils.createEmptyJson();
                }
                // The payload is stored before message 100 goes out, so code handling that message
                // can read it from ResponseHolder.
                ResponseHolder.getInstance().setJsonPayload(payload);
                LogUtils.logMessage("   当天可登录总次数     " + GlobalState.loginUser.getTodayTotalCount() + "   当天登录失败次数     " + GlobalState.loginUser.getTodayFailCount());
                base.handler.sendEmptyMessage(100);
                // Returning here skips the failure notification at the end; without it a
                // successful login would also send code 101.
                return;
            }
            // For a non-success reply, the status message is replaced by one that LoginErrorHelper
            // derives from the whole reply.
            parseSuccessResponse.setResponseMsg(LoginErrorHelper.getLoginErrorMessage(postAction));
        } catch (Exception e) {
            // Exceptions are only logged. Control falls through to the failure notification with
            // whatever status was last assigned.
            LogUtils.logMessage("    登录      异常处理     " + e);
        }
        base.notifyLoginResult(101, parseSuccessResponse);
    }
}
