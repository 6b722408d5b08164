/*
 * Back button handler for the signed-card list screen; it finishes the activity and sets no result
 * here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class PersonBankCardsBackClickListener implements View.OnClickListener {
    final PayPersonBankCardsActivity activity;

    PersonBankCardsBackClickListener(PayPersonBankCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
