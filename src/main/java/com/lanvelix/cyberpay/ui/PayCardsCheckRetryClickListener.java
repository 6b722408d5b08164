package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 发送短验的监听器
 */
final class PayCardsCheckRetryClickListener implements View.OnClickListener {
    /**
     * Holds the page whose SMS code send this listener starts.
     */
    final PayCardsCheckActivity activity;

    PayCardsCheckRetryClickListener(PayCardsCheckActivity activity) {
        this.activity = activity;
    }

    /**
     * Each tap submits the opening again; there is no guard against repeats here.
     */
    @Override
    public final void onClick(View view) {
        PayCardsCheckActivity.submitOpen(activity);
    }
}
