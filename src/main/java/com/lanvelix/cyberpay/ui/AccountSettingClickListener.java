/*
 * Click listener that forwards every click on its view to the account settings screen's
 * showMobileOpened method, with nothing else done here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AccountSettingClickListener implements View.OnClickListener
{
    final AccountSettingActivity activity;

    AccountSettingClickListener(AccountSettingActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showMobileOpened();
    }

}
