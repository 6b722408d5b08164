package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Submits the phone number change, the same action as ReplenishPhoneSubmitClickListener.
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
        activity.submitChangePhoneNumber();
    }

}
