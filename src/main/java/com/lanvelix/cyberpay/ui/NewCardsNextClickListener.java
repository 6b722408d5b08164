/*
 * Click handler whose only action is to hand the owning PayNewCardsInputActivity to its static
 * toggleSmallPay method; it keeps no state beyond that reference.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NewCardsNextClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsNextClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates to the static toggleSmallPay, exactly as NewCardsNextAltClickListener does.
        PayNewCardsInputActivity.toggleSmallPay(activity);
    }
}
