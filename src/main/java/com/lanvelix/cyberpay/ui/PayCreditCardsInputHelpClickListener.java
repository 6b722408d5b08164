/*
 * On a click on the credit-card input screen, hands an empty string and the activity's context to
 * PaymentManager.returnToScanner.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.identity.PaymentManager;

/**
 * @name 弹出帮助页面的监听器
 */
final class PayCreditCardsInputHelpClickListener implements View.OnClickListener {
    final PayCreditCardsInputActivity activity;

    PayCreditCardsInputHelpClickListener(PayCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PaymentManager.returnToScanner("", activity.context);
    }
}
