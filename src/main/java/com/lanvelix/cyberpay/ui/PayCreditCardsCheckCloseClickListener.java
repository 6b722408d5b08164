/*
 * Finishes PayCreditCardsCheckActivity when the attached view is clicked, doing no other work
 * before the credit-card check screen closes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 置位完成信用卡页面finish的监听器
 */
final class PayCreditCardsCheckCloseClickListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckCloseClickListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
