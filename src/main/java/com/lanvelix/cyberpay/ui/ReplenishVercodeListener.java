/*
 * Stores each verification code id that CheckVercodeView delivers in the ReplenishPhoneNumber
 * screen's verifyId, replacing any earlier one, and logs the new value.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class ReplenishVercodeListener implements CheckVercodeView.CodeCallback
{
    final ReplenishPhoneNumber activity;

    ReplenishVercodeListener(ReplenishPhoneNumber activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onCodeReceived(String vercodeId)
    {
        activity.verifyId = vercodeId;
        LogUtils.logMessage("-------------返回的vercodeId 为         ："+ activity.verifyId);
    }

}
