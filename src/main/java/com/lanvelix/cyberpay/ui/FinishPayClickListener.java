package com.lanvelix.cyberpay.ui;

import android.view.View;

final class FinishPayClickListener implements View.OnClickListener {

    final MainPayActivity activity;

    FinishPayClickListener(final MainPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the pay activity without setting any result first.
     */
    @Override
    public final void onClick(final View view) {
        activity.finish();
    }
}
