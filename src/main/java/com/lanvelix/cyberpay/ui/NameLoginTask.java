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
 * successful reply into GlobalState.transferRequest.
 */
final class NameLoginTask implements Runnable {
    NameLoginTask(InputNameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            JSONObject requestMap = new JSONObject();
            requestMap.put("LGNNAME", activity.certNo);
            // LGNTYPE 03 and CHANNEL 01 are fixed codes sent on every login from this screen.
            requestMap.put("LGNTYPE", "03");
            requestMap.put("CSTNAME", activity.nameEdit.getText().toString());
            requestMap.put("TRDSYSID", activity.trdSysId);
            requestMap.put("PWD", activity.password);
            requestMap.put("CHANNEL", "01");
            requestMap.put("WEBADDR", CbFramework.getDeviceId());
            requestMap.put("MERID", GlobalState.bankCode);
            requestMap.put("REQTIME", GlobalState.bankName);
            requestMap.put("VALIDATE", activity.validateCode);
            // The password and the login ticket are kept out of the log
            JSONObject loggedRequest = new JSONObject(requestMap.toString());
            // Removing PWD from the copy leaves it in requestMap, which the login post still
            // needs.
            loggedRequest.remove("PWD");
            LogUtils.logTagged("登录接口:", "" + loggedRequest.toString());
            JSONObject response = ServerRequests.postAction(requestMap, "login");
            // The reply is copied before TGC is removed, so the original response still carries
            // the ticket for setTgc below.
            JSONObject loggedResponse = response == null ? null : new JSONObject(response.toString());
            if (loggedResponse != null) {
                loggedResponse.remove("TGC");
            }
            LogUtils.logTagged("验证姓名登录接口:", "" + loggedResponse);
            // On failure the parsed message is replaced by the login error text built from the
            // response.
            activity.result = ServerRequests.parseSuccessResponse(response);
            if (activity.result.isSuccess()) {
                GlobalState.transferRequest.setRetMsg(StringUtils.getStringValue(response, "RETMSG"));
                GlobalState.transferRequest.setCstNo(StringUtils.getStringValue(response, "CSTNO"));
                GlobalState.transferRequest.setTrdUserId(StringUtils.getStringValue(response, "TRDUSERID"));
                GlobalState.transferRequest.setMobile(StringUtils.getStringValue(response, "MOBILE"));
                GlobalState.transferRequest.setTrdMobile(StringUtils.getStringValue(response, "TRDMOBILE"));
                GlobalState.transferRequest.setEmail(StringUtils.getStringValue(response, "EMAIL"));
                GlobalState.transferRequest.setNickname(StringUtils.getStringValue(response, "NICKNAME"));
                GlobalState.transferRequest.setTgc(StringUtils.getStringValue(response, "TGC"));
                GlobalState.transferRequest.setPwdIntensity(StringUtils.getStringValue(response, "PWDINTENSITY"));
                GlobalState.transferRequest.setFirstLogin(StringUtils.getStringValue(response, "FIRSTLOGIN"));
                GlobalState.transferRequest.setEmailChannel(StringUtils.getStringValue(response, "EMAILCHANNEL"));
                GlobalState.transferRequest.setMobileChannel(StringUtils.getStringValue(response, "MOBILECHANNEL"));
                GlobalState.transferRequest.setNicknameChannel(StringUtils.getStringValue(response, "NICKNAMECHANNEL"));
                GlobalState.transferRequest.setChannel(StringUtils.getStringValue(response, "CHANNEL"));
                GlobalState.transferRequest.setEmailValid(StringUtils.getStringValue(response, "EMAILVALID"));
                GlobalState.transferRequest.setMobileValid(StringUtils.getStringValue(response, "MOBILEVALID"));
                GlobalState.transferRequest.setMachineSetNum(StringUtils.getStringValue(response, "MACHINESETNUM"));
                GlobalState.transferRequest.setMachineNum(StringUtils.getStringValue(response, "MACHINENUM"));
                GlobalState.transferRequest.setRespCode(StringUtils.getStringValue(response, "RESPCODE"));
                GlobalState.transferRequest.setSignState(StringUtils.getStringValue(response, "SIGNSTATE"));
                GlobalState.transferRequest.setTodayFailNum(StringUtils.getStringValue(response, "TODAYFAILNUM"));
                GlobalState.transferRequest.setLimitFailNum(StringUtils.getStringValue(response, "LIMITFAILNUM"));
                GlobalState.transferRequest.setDriverNo(StringUtils.getStringValue(response, "DRIVERNO"));
                GlobalState.transferRequest.setRole(StringUtils.getStringValue(response, "ROLE"));
                // When RETDATA is present it goes to the shared ResponseHolder together with
                // THDRETCODE stored as RETCODE; otherwise the holder gets an empty JSON, so a
                // payload from an earlier login is never kept.
                String retData = StringUtils.getStringValue(response, "RETDATA");
                JSONObject jData = new JSONObject();
                if (!TextUtils.isEmpty(retData)) {
                    jData.put("RETCODE", StringUtils.getStringValue(response, "THDRETCODE"));
                    jData.put("RETDATA", retData);
                } else {
                    jData = StringUtils.createEmptyJson();
                }
                ResponseHolder.getInstance().setJsonPayload(jData);
                LogUtils.logMessage(new StringBuilder(String.valueOf(GlobalState.transferRequest.getMobileValid())).append("    hahahaha      ").append(GlobalState.transferRequest.getEmailValid()).toString());
                // All GlobalState and holder updates happen before message 100, so the handler
                // sees the new session data.
                activity.handler.sendEmptyMessage(100);
                return;
            }
            activity.result.setResponseMsg(LoginErrorHelper.getLoginErrorMessage(response));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Failures and exceptions report code 101 with activity.result; if the exception came
        // before parsing, result still holds its earlier value.
        activity.showResult(101, activity.result);
    }

    private final InputNameActivity activity;
}
