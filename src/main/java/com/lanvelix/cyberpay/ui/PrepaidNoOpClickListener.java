/*
 * Click handler with an empty body, so taps on the view it is attached to have no effect.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class PrepaidNoOpClickListener implements View.OnClickListener {
    final PrepaidActivity activity;

    PrepaidNoOpClickListener(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
