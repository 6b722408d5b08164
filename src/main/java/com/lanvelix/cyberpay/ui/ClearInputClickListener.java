package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ClearInputClickListener implements View.OnClickListener {

    final MainPayActivity activity;

    ClearInputClickListener(final MainPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves the payment through exitPay with an empty string, as the clear button does.
     */
    @Override
    public final void onClick(final View view) {
        activity.exitPay("");
    }
}
