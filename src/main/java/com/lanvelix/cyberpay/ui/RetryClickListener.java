/*
 * Click handler that calls the activity's exitPay with an empty string, ending the payment flow.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final MainPayActivity activity;

    RetryClickListener(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.exitPay("");
    }
}
