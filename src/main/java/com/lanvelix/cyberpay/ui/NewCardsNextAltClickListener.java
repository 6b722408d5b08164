/*
 * Click handler that forwards each tap to the static PayNewCardsInputActivity.toggleSmallPay,
 * passing the activity it was built with, so all the work happens in that method.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NewCardsNextAltClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsNextAltClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Identical to NewCardsNextClickListener: both route to PayNewCardsInputActivity.toggleSmallPay.
        PayNewCardsInputActivity.toggleSmallPay(activity);
    }
}
