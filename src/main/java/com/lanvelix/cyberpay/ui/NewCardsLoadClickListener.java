package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NewCardsLoadClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsLoadClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Delegates card loading to the activity's static loadCards helper.
        PayNewCardsInputActivity.loadCards(activity);
    }
}
