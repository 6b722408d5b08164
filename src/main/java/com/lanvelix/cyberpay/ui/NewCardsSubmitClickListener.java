/*
 * Click handler that calls PaymentManager.returnToScanner with an empty string and the activity's
 * context, and leaves the rest of the flow to that method.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.identity.PaymentManager;

final class NewCardsSubmitClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsSubmitClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PaymentManager.returnToScanner("", activity.context);
    }
}
