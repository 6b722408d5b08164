/*
 * Back button handler for the prepaid screen that finishes PrepaidActivity and sets no result.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class PrepaidBackClickListener implements View.OnClickListener {
    final PrepaidActivity activity;

    PrepaidBackClickListener(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
