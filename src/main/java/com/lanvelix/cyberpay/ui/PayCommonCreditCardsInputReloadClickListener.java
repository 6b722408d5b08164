/*
 * Passes each click to the static PayCommonCreditCardsInputActivity.toggleSmallPay with the
 * activity. The retry listener of this screen calls the same method.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 重新发送短验的监听器
 */
final class PayCommonCreditCardsInputReloadClickListener implements View.OnClickListener {
    final PayCommonCreditCardsInputActivity activity;

    PayCommonCreditCardsInputReloadClickListener(PayCommonCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PayCommonCreditCardsInputActivity.toggleSmallPay(activity);
    }
}
