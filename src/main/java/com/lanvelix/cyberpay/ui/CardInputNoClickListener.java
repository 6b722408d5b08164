package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Back click of the card-number screen; forwards to that activity's closeActivity.
 */
final class CardInputNoClickListener implements View.OnClickListener {
    final Safe_CiticCardInputNoActivity activity;

    CardInputNoClickListener(Safe_CiticCardInputNoActivity safe_citiccardinputnoactivity) {
        activity = safe_citiccardinputnoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputNoActivity.closeActivity(activity);
    }
}
