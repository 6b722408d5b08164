package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NewCardsRetryClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsRetryClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The submit button is disabled before submitPayment runs, so taps on it are ignored
        // meanwhile.
        activity.submitButton.setEnabled(false);
        PayNewCardsInputActivity.submitPayment(activity);
    }
}
