/*
 * Code callback for SafeCheckingActivity that saves each received string into the activity's
 * verifyId field and then logs it.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class CheckingVercodeListener implements CheckVercodeView.CodeCallback {
    final SafeCheckingActivity activity;

    CheckingVercodeListener(SafeCheckingActivity safecheckingactivity) {
        activity = safecheckingactivity;
    }

    @Override
    public final void onCodeReceived(String s) {
        // Overwrites any earlier value, so only the most recent code is kept.
        activity.verifyId = s;
        LogUtils.logMessage("-------------\u8FD4\u56DE\u7684vercodeId \u4E3A         \uFF1A" + activity.verifyId + "vaid \u4E3A\uFF1A" + s);
    }
}
