/*
 * Stores the vercodeId reported by the verification view as the SessionState token and in
 * XinjinbaoZRActivity's lastCheckCode, then logs it. No countdown is started here.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

final class XinjinbaoZRVercodeListener implements MyCheckVercodeView.VercodeListener {

	XinjinbaoZRVercodeListener(XinjinbaoZRActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;

    @Override
    public final void onCodeReceived(String vercodeId) {
        SessionState.getInstance().setToken(vercodeId);
        activity.lastCheckCode = vercodeId;
        LogUtils.logMessage("------检查手机号-------返回的vercodeId 为         ：" + activity.lastCheckCode);
    }
}
