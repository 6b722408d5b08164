/*
 * Passes each click to the static PayCommonCreditCardsInputActivity.toggleSmallPay with the
 * activity, the same call the reload listener of this screen makes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 发送短验的监听器
 */
final class PayCommonCreditCardsInputRetryClickListener implements View.OnClickListener {
    final PayCommonCreditCardsInputActivity activity;

    PayCommonCreditCardsInputRetryClickListener(PayCommonCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	PayCommonCreditCardsInputActivity.toggleSmallPay(activity);
    }
}
