/*
 * Passes each click to the static PayCommonCardsInputActivity.toggleSmallPay with the activity.
 * The retry listener of this screen calls the same method.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 重新发送短验的监听器
 */
final class PayCommonCardsInputReloadClickListener implements View.OnClickListener {
    final PayCommonCardsInputActivity activity;

    PayCommonCardsInputReloadClickListener(PayCommonCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PayCommonCardsInputActivity.toggleSmallPay(activity);
    }
}
