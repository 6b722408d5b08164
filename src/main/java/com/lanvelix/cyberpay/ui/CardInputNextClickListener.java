package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Forwards the next-button click to the activity's static performNext, passing the activity
 * itself.
 */
final class CardInputNextClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInputNextClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputInfoActivity.performNext(activity);
    }
}
