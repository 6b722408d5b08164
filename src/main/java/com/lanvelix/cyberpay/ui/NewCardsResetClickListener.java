/*
 * Click handler that removes the owning new-card input activity from ActivityStackManager's
 * tracked activities; it does not call finish on the activity itself.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.app.ActivityStackManager;

final class NewCardsResetClickListener implements View.OnClickListener {
    final PayNewCardsInputActivity activity;

    NewCardsResetClickListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityStackManager.getInstance();
        ActivityStackManager.removeActivity(activity);
    }
}
