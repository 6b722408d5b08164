/*
 * Runnable that fetches a verification image through the "getValidate" action and reports to the
 * activity's handler: 200 when a bitmap arrived, 201 when it is null.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.HashMap;

final class LanveLixValidateCodeTask implements Runnable {
    private final HashMap params;
    final LoginLanveLixActivity base;

    LanveLixValidateCodeTask(LoginLanveLixActivity loginLanveLixActivity, HashMap hashMap) {
        this.base = loginLanveLixActivity;
        this.params = hashMap;
    }

    @Override
    public final void run() {
        try {
            // The result is written to captchaBitmap before any message is sent, so the code
            // handling 200 can read it; a thrown exception leaves the field as it was.
            base.captchaBitmap = ServerRequests.fetchValidateBitmap(this.params, "getValidate");
            LogUtils.logMessage("    获取  验证码        " + base.captchaBitmap);
            if (base.captchaBitmap != null) {
                base.handler.sendEmptyMessage(200);
            } else {
                base.handler.sendEmptyMessage(201);
            }
        } catch (Exception e) {
            // An exception is reported to the handler the same way as a null captcha.
            LogUtils.logMessage("    获取  验证码      异常处理     " + e);
            base.handler.sendEmptyMessage(201);
        }
    }
}
