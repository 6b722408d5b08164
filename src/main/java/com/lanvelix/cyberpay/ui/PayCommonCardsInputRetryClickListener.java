/*
 * Passes each click to the static PayCommonCardsInputActivity.toggleSmallPay with the activity,
 * the same call the reload listener of this screen makes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 发送短验的监听器
 */
final class PayCommonCardsInputRetryClickListener implements View.OnClickListener {
    final PayCommonCardsInputActivity activity;

    PayCommonCardsInputRetryClickListener(PayCommonCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PayCommonCardsInputActivity.toggleSmallPay(activity);
    }
}
