package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Confirmed cancel: logs out (ReplenishPhoneLogoutTask), the same action as ReplenishPhoneNumberClickListener.
 */
final class ReplenishPhoneSubmitClickListener implements View.OnClickListener
{
    final ReplenishPhoneNumber activity;

    ReplenishPhoneSubmitClickListener(ReplenishPhoneNumber activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        ReplenishPhoneNumber.startRequestTask(activity);
    }

}
