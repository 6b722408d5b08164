/*
 * Click handler on the new-card input screen that opens the user agreement through InputValidator,
 * using the owning activity's context.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.InputValidator;

final class NewCardsCheckClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsCheckClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputValidator.openUserAgreement(activity.context);
    }
}
