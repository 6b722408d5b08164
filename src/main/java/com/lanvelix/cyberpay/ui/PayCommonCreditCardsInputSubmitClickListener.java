/*
 * Starts payment submission on the common credit-card input screen through the static
 * submitPayment helper.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 提交的监听器
 */
final class PayCommonCreditCardsInputSubmitClickListener implements View.OnClickListener {
    final PayCommonCreditCardsInputActivity activity;

    PayCommonCreditCardsInputSubmitClickListener(PayCommonCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        // The button is disabled first so a repeated tap cannot start a second submission. Nothing
        // in this listener enables it again.
        activity.submitButton.setEnabled(false);
        PayCommonCreditCardsInputActivity.submitPayment(activity);
    }
}
