/*
 * Runnable that builds the name-verification login request from InputNameActivity's fields and
 * GlobalState, posts it as the login action, and reports back through the activity. On success it
 * fills GlobalState.loginUser, stores a RETCODE/RETDATA payload in ResponseHolder and sends 100 to
 * the handler. Otherwise the activity's result gets a login error message, and showResult(101) is
 * called.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.LoginErrorHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseHolder;

import org.json.JSONObject;

/**
 * Logs in with the certificate number and the entered name, copying the user's profile from a
 * successful reply into GlobalState.loginUser.
 */
final class NameLoginTask implements Runnable {
    NameLoginTask(InputNameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            JSONObject requestMap = new JSONObject();
            requestMap.put("LGNNAME", activity.certNo);
            // LGNTYPE 03 and CHANNEL 01 are fixed values sent on every request this task makes.
            requestMap.put("LGNTYPE", "03");
            requestMap.put("CSTNAME", activity.nameEdit.getText().toString());
            requestMap.put("TRDSYSID", activity.trdSysId);
            requestMap.put("PWD", activity.password);
            requestMap.put("CHANNEL", "01");
            requestMap.put("WEBADDR", CbFramework.getDeviceId());
            requestMap.put("MERID", GlobalState.cstInfoMerchantId);
            requestMap.put("REQTIME", GlobalState.cstInfoRequestTime);
            requestMap.put("VALIDATE", activity.validateCode);
            // The password and the login ticket are kept out of the log
            JSONObject loggedRequest = new JSONObject(requestMap.toString());
            loggedRequest.remove("PWD");
            LogUtils.logTagged("登录接口:", "" + loggedRequest.toString());
            JSONObject response = ServerRequests.postAction(requestMap, "login");
            // A null response is logged as null. Making a copy lets TGC be removed from the log
            // without touching the response that is read below.
            JSONObject loggedResponse = response == null ? null : new JSONObject(response.toString());
            if (loggedResponse != null) {
                loggedResponse.remove("TGC");
            }
            LogUtils.logTagged("验证姓名登录接口:", "" + loggedResponse);
            // result is set before the branch so that showResult below sees it. If this call
            // throws, result keeps whatever the activity already held.
            activity.result = ServerRequests.parseSuccessResponse(response);
            if (activity.result.isSuccess()) {
                // Every profile field is read from the original response, so TGC is present here
                // even though the logged copy lacked it.
                GlobalState.loginUser.setRetMsg(StringUtils.getStringValue(response, "RETMSG"));
                GlobalState.loginUser.setCstNo(StringUtils.getStringValue(response, "CSTNO"));
                GlobalState.loginUser.setTrdUserId(StringUtils.getStringValue(response, "TRDUSERID"));
                GlobalState.loginUser.setMobile(StringUtils.getStringValue(response, "MOBILE"));
                GlobalState.loginUser.setTrdMobile(StringUtils.getStringValue(response, "TRDMOBILE"));
                GlobalState.loginUser.setEmail(StringUtils.getStringValue(response, "EMAIL"));
                GlobalState.loginUser.setNickname(StringUtils.getStringValue(response, "NICKNAME"));
                GlobalState.loginUser.setTgc(StringUtils.getStringValue(response, "TGC"));
                GlobalState.loginUser.setPwdIntensity(StringUtils.getStringValue(response, "PWDINTENSITY"));
                GlobalState.loginUser.setFirstLogin(StringUtils.getStringValue(response, "FIRSTLOGIN"));
                GlobalState.loginUser.setEmailChannel(StringUtils.getStringValue(response, "EMAILCHANNEL"));
                GlobalState.loginUser.setMobileChannel(StringUtils.getStringValue(response, "MOBILECHANNEL"));
                GlobalState.loginUser.setNicknameChannel(StringUtils.getStringValue(response, "NICKNAMECHANNEL"));
                GlobalState.loginUser.setChannel(StringUtils.getStringValue(response, "CHANNEL"));
                GlobalState.loginUser.setEmailValid(StringUtils.getStringValue(response, "EMAILVALID"));
                GlobalState.loginUser.setMobileValid(StringUtils.getStringValue(response, "MOBILEVALID"));
                GlobalState.loginUser.setMachineSetNum(StringUtils.getStringValue(response, "MACHINESETNUM"));
                GlobalState.loginUser.setMachineNum(StringUtils.getStringValue(response, "MACHINENUM"));
                GlobalState.loginUser.setRespCode(StringUtils.getStringValue(response, "RESPCODE"));
                GlobalState.loginUser.setSignState(StringUtils.getStringValue(response, "SIGNSTATE"));
                GlobalState.loginUser.setTodayFailNum(StringUtils.getStringValue(response, "TODAYFAILNUM"));
                GlobalState.loginUser.setLimitFailNum(StringUtils.getStringValue(response, "LIMITFAILNUM"));
                GlobalState.loginUser.setDriverNo(StringUtils.getStringValue(response, "DRIVERNO"));
                GlobalState.loginUser.setRole(StringUtils.getStringValue(response, "ROLE"));
                String retData = StringUtils.getStringValue(response, "RETDATA");
                JSONObject jData = new JSONObject();
                // A non-empty RETDATA is paired with THDRETCODE stored under RETCODE, giving
                // {RETCODE: <THDRETCODE>, RETDATA: <RETDATA>}. An empty RETDATA gives
                // createEmptyJson's object instead.
                if (!TextUtils.isEmpty(retData)) {
                    jData.put("RETCODE", StringUtils.getStringValue(response, "THDRETCODE"));
                    jData.put("RETDATA", retData);
                } else {
                    jData = StringUtils.createEmptyJson();
                }
                // The payload is set on every successful login, replacing any earlier one.
                ResponseHolder.getInstance().setJsonPayload(jData);
                LogUtils.logMessage(new StringBuilder(String.valueOf(GlobalState.loginUser.getMobileValid())).append("    hahahaha      ").append(GlobalState.loginUser.getEmailValid()).toString());
                activity.handler.sendEmptyMessage(100);
                return;
            }
            // Only a failed status gets here. The message shown comes from LoginErrorHelper, not
            // from the parsed status.
            activity.result.setResponseMsg(LoginErrorHelper.getLoginErrorMessage(response));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Reached after a failed login or any exception. After an exception, result is either this
        // call's parsed status or the activity's earlier value.
        activity.showResult(101, activity.result);
    }

    private final InputNameActivity activity;
}
