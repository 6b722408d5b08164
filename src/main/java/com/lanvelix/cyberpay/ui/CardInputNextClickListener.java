package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Back click of the card-info screen: forwards to the activity's static closeActivity.
 */
final class CardInputNextClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInputNextClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputInfoActivity.closeActivity(activity);
    }
}
