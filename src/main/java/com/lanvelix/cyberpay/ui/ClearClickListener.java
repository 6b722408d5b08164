/*
 * Click handler that ends the payment flow by calling the activity's exitPay with an empty string.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final MainPayActivity activity;

    ClearClickListener(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.exitPay("");
    }
}
