package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.HashMap;

final class PersonalBankValidateCodeTask implements Runnable {

    final LoginPersonalBankActivity activity;
    private final HashMap params;

    PersonalBankValidateCodeTask(final LoginPersonalBankActivity activity, final HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // The bitmap is set on the activity before the message, so the handling of 300 can
            // read it. 301 means no bitmap was returned.
            activity.smsBitmap = ServerRequests.fetchValidateBitmap(params, "getValidate");
            if (activity.smsBitmap != null) {
                activity.handler.sendEmptyMessage(300);
            } else {
                activity.handler.sendEmptyMessage(301);
            }
        } catch (Exception e) {
            // An exception is reported to the handler as a failed fetch.
            LogUtils.logMessage("    获取  验证码      异常处理     " + e);
            activity.handler.sendEmptyMessage(301);
        }
    }
}
