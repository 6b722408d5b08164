package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Footer back image of the card-info screen: runs the same closeActivity path as the back listener.
 */
final class CardInputRetryClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInputRetryClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputInfoActivity.closeActivity(activity);
    }
}
