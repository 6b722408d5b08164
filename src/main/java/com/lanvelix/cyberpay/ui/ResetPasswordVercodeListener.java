/*
 * Keeps the latest verification code id from CheckVercodeView in ResetPasswrodActivity's verifyId,
 * overwriting any previous one, and logs the new value.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class ResetPasswordVercodeListener implements CheckVercodeView.CodeCallback
{
    final ResetPasswrodActivity activity;

    ResetPasswordVercodeListener(ResetPasswrodActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onCodeReceived(String vercodeId)
    {
        activity.verifyId = vercodeId;
        LogUtils.logMessage("------检查手机号-------返回的vercodeId 为         ："+ activity.verifyId);
    }

}
