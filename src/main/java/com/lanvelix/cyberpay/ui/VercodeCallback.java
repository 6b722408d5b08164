package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

/**
 * When a code is entered, it is stored as the session token, and the normalized phone text goes
 * into GlobalState.vercodeSentTo.
 */
final class VercodeCallback implements PayCheckVercodeView.VercodeListener
{
    final SalaryTreasureTerminateAffirmActivity activity;
    
    VercodeCallback(SalaryTreasureTerminateAffirmActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCodeReceived(String verifyCode)
    {
        SessionState.getInstance().setToken(verifyCode);
        GlobalState.vercodeSentTo = StringUtils
                .normalize(activity.phoneEdit.getText().toString());
    }
}
