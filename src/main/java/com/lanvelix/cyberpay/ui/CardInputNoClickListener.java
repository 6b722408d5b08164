package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Click handler for the card-number screen; forwards to that activity's performNext.
 */
final class CardInputNoClickListener implements View.OnClickListener {
    final Safe_CiticCardInputNoActivity activity;

    CardInputNoClickListener(Safe_CiticCardInputNoActivity safe_citiccardinputnoactivity) {
        activity = safe_citiccardinputnoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputNoActivity.performNext(activity);
    }
}
