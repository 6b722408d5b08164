package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MainPayClearClickListener implements View.OnClickListener {

    final MainPayActivity activity;

    MainPayClearClickListener(final MainPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves the payment through exitPay with an empty string argument.
     */
    @Override
    public final void onClick(final View view) {
        activity.exitPay("");
    }
}
