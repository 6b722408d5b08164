package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

/**
 * Runs the pre-login "PESMVCNR" check (certificate type "101") for activity.loginName and reports
 * the "ISREPLY" answer through the activity's handler.
 */
final class IdNumberCheckTask implements Runnable {

    final LoginMobileBankActivity activity;

    IdNumberCheckTask(final LoginMobileBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject header = new JSONObject();
            header.put("CSTNO", "");
            header.put("CTFTYPE", "101");
            header.put("CTFNO", activity.loginName);
            LogUtils.logTagged("检查身份证号唯一性:", header.toString());

            final JSONObject jsonObject = ServerRequests.requestBeforeLogin(header, "PESMVCNR");
            LogUtils.logTagged("检查身份证号唯一性:", "" + jsonObject);
            activity.response = ServerRequests.parseSuccessResponse(jsonObject);
            // Only a successful response is read further. "Y" sends message 500 and "N" sends 501.
            // Any other value returns with no message and no error.
            if (activity.response.isSuccess()) {
                activity.tempText = StringUtils.getString(jsonObject, "ISREPLY");
                if (!"".equals(activity.tempText) && "Y".equals(activity.tempText)) {
                    activity.handler.sendEmptyMessage(500);
                    return;
                } else if (!"".equals(activity.tempText) && "N".equals(activity.tempText)) {
                    activity.handler.sendEmptyMessage(501);
                }
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Reached when the response is not a success or any step threw. If the request threw
        // first, activity.response keeps its earlier value.
        activity.showError(600, activity.response);
    }
}
