/*
 * Click handler that ignores the clicked view and calls showEmailOpened on the
 * AccountSettingActivity it was built with.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AccountSettingEmailOpenedClickListener implements View.OnClickListener {
    final AccountSettingActivity activity;

    AccountSettingEmailOpenedClickListener(AccountSettingActivity accountsettingactivity) {
        activity = accountsettingactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showEmailOpened();
    }
}
