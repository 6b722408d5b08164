package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NewCardsLoadClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsLoadClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switches whether the new card is kept as a common card.
        PayNewCardsInputActivity.toggleAddCommonCard(activity);
    }
}
