/*
 * Click listener that asks MainPayActivity.startPage to show PaySupportBanksActivity, passing
 * null, false and 0 as the remaining arguments.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Opens the supported banks.
 */
final class OpenSupportBanksClickListener implements View.OnClickListener {
    final MainPayActivity activity;

    OpenSupportBanksClickListener(MainPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {
        activity.startPage(PaySupportBanksActivity.class, null, false, 0);
    }
}
