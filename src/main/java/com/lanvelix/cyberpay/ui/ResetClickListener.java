/*
 * Click handler that leaves the payment flow through the activity's exitPay, passing an empty
 * string.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final MainPayActivity activity;

    ResetClickListener(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.exitPay("");
    }
}
