package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

/**
 * Keeps the received token in both activity.tempValue and SessionState, so the two always hold
 * the same value.
 */
final class ChangeEmailCodeListener implements CheckVercodeView.CodeCallback
{
    final ASChangeEmailActivity activity;

    ChangeEmailCodeListener(ASChangeEmailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String val)
    {
        activity.tempValue = val;
        SessionState.getInstance().setToken(val);
    }
}
