package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

/**
 * Same pre-login "PESMVCNR" check for activity.loginName, storing into bankResponse and
 * pendingValue, and answering through the handler.
 */
final class PersonalIdNumberCheckTask implements Runnable {

    final LoginPersonalBankActivity activity;

    PersonalIdNumberCheckTask(final LoginPersonalBankActivity activity) {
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
            activity.bankResponse = ServerRequests.parseSuccessResponse(jsonObject);
            // Only a success is read further. "Y" sends 500 and "N" sends 501. Any other ISREPLY
            // returns silently, without showing an error.
            if (activity.bankResponse.isSuccess()) {
                activity.pendingValue = StringUtils.getString(jsonObject, "ISREPLY");
                if (!"".equals(activity.pendingValue) && "Y".equals(activity.pendingValue)) {
                    activity.handler.sendEmptyMessage(500);
                    return;
                } else if (!"".equals(activity.pendingValue) && "N".equals(activity.pendingValue)) {
                    activity.handler.sendEmptyMessage(501);
                }
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Reached on a non-success response or an exception. If the request threw before
        // assignment, bankResponse may still hold the previous status.
        activity.showError(600, activity.bankResponse);
    }
}
