package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Confirmed cancel: logs out (ReplenishPhoneLogoutTask), the same action as ReplenishPhoneSubmitClickListener.
 */
final class ReplenishPhoneNumberClickListener implements View.OnClickListener
{
    final ReplenishPhoneNumber activity;

    ReplenishPhoneNumberClickListener(ReplenishPhoneNumber activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        ReplenishPhoneNumber.startRequestTask(activity);
    }

}
