/*
 * Runnable that fetches a captcha image for FindPasswordActivity with the given parameter map and
 * the getValidate action. It stores the image in captchaBitmap and signals the handler.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.HashMap;

final class ValidateCodeTask implements Runnable {
    ValidateCodeTask(FindPasswordActivity activity, HashMap map) {
        this.activity = activity;
        // The map is held by reference and only read when run executes, so changes made before
        // then are sent.
        paramMap = map;
    }

    public final void run() {
        try {
            // The bitmap is stored on the activity before messaging: 200 means an image arrived,
            // 201 means none. An exception also sends 201.
            activity.captchaBitmap = ServerRequests.fetchValidateBitmap(paramMap, "getValidate");
            LogUtils.logMessage("    获取  验证码   : " + String.valueOf(activity.captchaBitmap));
            if (activity.captchaBitmap != null) {
                activity.handler.sendEmptyMessage(200);
            } else {
                activity.handler.sendEmptyMessage(201);
            }
        } catch (Exception e) {
            LogUtils.logMessage("    获取  验证码      异常处理     " + e);
            activity.handler.sendEmptyMessage(201);
        }
    }

    private final FindPasswordActivity activity;
    private final HashMap paramMap;
}
