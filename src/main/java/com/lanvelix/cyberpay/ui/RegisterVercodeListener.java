/*
 * Receives the verification code id from CheckVercodeView and stores it in the registration
 * screen's verifyId, logging it; each callback overwrites the previous id.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class RegisterVercodeListener implements CheckVercodeView.CodeCallback
{
    final RegisterActivity activity;

    RegisterVercodeListener(RegisterActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onCodeReceived(String vercodeId)
    {
        activity.verifyId = vercodeId;

        LogUtils.logMessage("-------------返回的vercodeId 为         ：" + activity.verifyId);
    }
}
