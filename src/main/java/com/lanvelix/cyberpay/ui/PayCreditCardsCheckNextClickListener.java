/*
 * Starts the activity's prepared intent on click, then closes the credit-card check screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 下一步的监听器
 */
final class PayCreditCardsCheckNextClickListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckNextClickListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(activity.intent);
        // Finishing after the start takes this screen off the back stack, so Back does not return
        // to it.
        activity.finish();
    }
}
