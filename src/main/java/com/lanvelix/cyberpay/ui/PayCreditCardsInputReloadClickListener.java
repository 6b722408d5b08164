/*
 * Passes each click to the static PayCreditCardsInputActivity.toggleSmallPay with the activity,
 * the same call the Alt reload listener makes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 重新发送短验的监听器
 */
final class PayCreditCardsInputReloadClickListener implements View.OnClickListener {
    final PayCreditCardsInputActivity activity;

    PayCreditCardsInputReloadClickListener(PayCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	PayCreditCardsInputActivity.toggleSmallPay(activity);
    }
}
