/*
 * Back button handler for the supported-bank list; it finishes PaySupportBanksActivity without
 * setting a result.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SupportBanksBackClickListener implements View.OnClickListener {
    final PaySupportBanksActivity activity;

    SupportBanksBackClickListener(PaySupportBanksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
