/*
 * Click handler on the payment result screen that delegates to the activity's finishPayment
 * method.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class PayResultRetryClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultRetryClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishPayment();
    }
}
