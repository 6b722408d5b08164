package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Next button of the card-info screen: delegates to the activity's static submitInfo; the clicked
 * view is ignored.
 */
final class CardInputOtherClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInputOtherClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_CiticCardInputInfoActivity.submitInfo(activity);
    }
}
