/*
 * Close handler for the prepaid screen; a tap finishes PrepaidActivity with no result set.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class PrepaidCloseClickListener implements View.OnClickListener {
    final PrepaidActivity activity;

    PrepaidCloseClickListener(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
