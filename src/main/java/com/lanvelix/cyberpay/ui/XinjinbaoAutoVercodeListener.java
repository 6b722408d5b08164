/*
 * When the verification view reports a sent code, stores its vercodeId as the SessionState token
 * and in the activity's lastPhone, which XinjinbaoAutoInfoQueryTask sends as VAID. It then starts
 * the view's countdown.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

final class XinjinbaoAutoVercodeListener implements MyCheckVercodeView.VercodeListener {

    XinjinbaoAutoVercodeListener(XinjinbaoAutoInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoAutoInfoActivity activity;

    @Override
    public final void onCodeReceived(String vercodeId) {
        SessionState.getInstance().setToken(vercodeId);
        activity.lastPhone = vercodeId;
        activity.verifyCodeView.startCountDown();
        LogUtils.logMessage("------检查手机号-------返回的vercodeId 为         ：" + activity.lastPhone);
    }
}
