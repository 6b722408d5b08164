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
     * Calls the activity's retry, not sendCitiVercode as the Reload listeners do.
     */
    @Override
    public final void onClick(View view) {
        activity.retry();
    }
}
