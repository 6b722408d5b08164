package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Submits the phone number change, the same action as ReplenishPhoneNumberClickListener.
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
        activity.submitChangePhoneNumber();
    }

}
