/*
 * Runnable that fetches a verification image through the "getValidate" action and reports to the
 * activity's handler: 400 when a bitmap arrived, 401 when it is null.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.HashMap;

final class MobileBankValidateCodeTask implements Runnable {
    private final HashMap params;
    final LoginMobileBankActivity base;

    MobileBankValidateCodeTask(LoginMobileBankActivity loginMobileBankActivity, HashMap hashMap) {
        this.base = loginMobileBankActivity;
        this.params = hashMap;
    }

    @Override
    public final void run() {
        try {
            // The result is written to smsCodeBitmap before any message is sent, so the code
            // handling 400 can read it; a thrown exception leaves the field as it was.
            base.smsCodeBitmap = ServerRequests.fetchValidateBitmap(this.params, "getValidate");
            LogUtils.logMessage("    获取  验证码      haha   " + base.smsCodeBitmap);
            if (base.smsCodeBitmap != null) {
                base.handler.sendEmptyMessage(400);
            } else {
                base.handler.sendEmptyMessage(401);
            }
        } catch (Exception e) {
            // An exception is reported to the handler as a failed fetch.
            LogUtils.logMessage("    获取  验证码      异常处理     " + e);
            base.handler.sendEmptyMessage(401);
        }
    }
}
