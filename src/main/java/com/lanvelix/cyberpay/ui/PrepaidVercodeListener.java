/*
 * When a verification token arrives, it is saved both in SessionState and as the activity's
 * sessionKey, which PrepaidRechargeTask later sends as VAID, and the SMS view's countdown is
 * started.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

final class PrepaidVercodeListener implements MyCheckVercodeView.VercodeListener {
    final PrepaidActivity activity;

    PrepaidVercodeListener(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String token) {
        SessionState.getInstance().setToken(token);
        activity.sessionKey = token;
        activity.smsCodeView.startCountDown();
        LogUtils.log("------检查手机号-------返回的vercodeId 为         ：");
    }
}
