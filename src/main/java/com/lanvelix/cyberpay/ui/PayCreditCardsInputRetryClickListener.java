package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 重试的监听器
 */
final class PayCreditCardsInputRetryClickListener implements View.OnClickListener {
    final PayCreditCardsInputActivity activity;

    PayCreditCardsInputRetryClickListener(PayCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches whether the new card is kept as a common card (the add-card switch).
     */
    @Override
    public final void onClick(View view) {
        PayCreditCardsInputActivity.toggleAddCommonCard(activity);
    }
}
