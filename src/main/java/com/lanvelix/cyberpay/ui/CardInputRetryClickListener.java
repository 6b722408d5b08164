package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Retry runs the same performNext path as the next button, repeating the whole step.
 */
final class CardInputRetryClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInputRetryClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputInfoActivity.performNext(activity);
    }
}
