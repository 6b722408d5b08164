/*
 * Records the vercodeId reported by the verification view as the SessionState token and as the
 * activity's verifyCode, which XinjinbaoByHandInfoQueryTask sends as VAID. Unlike
 * XinjinbaoAutoVercodeListener, it starts no countdown.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

final class XinjinbaoByHandInfoVercodeListener implements MyCheckVercodeView.VercodeListener {

    XinjinbaoByHandInfoVercodeListener(XinjinbaoByHandInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandInfoActivity activity;

    @Override
    public final void onCodeReceived(String vercodeId) {
        SessionState.getInstance().setToken(vercodeId);
        activity.verifyCode = vercodeId;
        LogUtils.logMessage("------检查手机号-------返回的vercodeId 为         ：" + activity.verifyCode);
    }
}
