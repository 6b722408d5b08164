package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 发送短验的监听器
 */
final class PayCreditCardsCheckRetryClickListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckRetryClickListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    /**
     * Each tap submits the opening again; there is no guard against repeats here.
     */
    @Override
    public final void onClick(View view) {
        PayCreditCardsCheckActivity.checkAndOpen(activity);
    }
}
