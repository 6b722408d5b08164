/*
 * Starts the activity's prepared bankIntent on click, then closes the check screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * @name 下一步的监听器
 */
final class PayCardsCheckNextClickListener implements View.OnClickListener {
    final PayCardsCheckActivity activity;

    PayCardsCheckNextClickListener(PayCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(activity.bankIntent);
        // Finishing after the start takes this screen off the back stack, so Back does not return
        // to it.
        activity.finish();
    }
}
