/*
 * Starts payment submission on the common-card input screen through the static submitPayment
 * helper.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 提交的监听器
 */
final class PayCommonCardsInputSubmitClickListener implements View.OnClickListener {
    final PayCommonCardsInputActivity activity;

    PayCommonCardsInputSubmitClickListener(PayCommonCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The button is disabled first so a second tap cannot start another submission. Nothing in
        // this listener enables it again.
        activity.submitButton.setEnabled(false);
        PayCommonCardsInputActivity.submitPayment(activity);
    }

}
