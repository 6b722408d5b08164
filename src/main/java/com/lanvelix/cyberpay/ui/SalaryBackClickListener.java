/*
 * Handles the back action of the salary treasure screen: it opens MainActivity through the
 * activity, then finishes the current screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SalaryBackClickListener implements View.OnClickListener {
    final MySalaryTreasureActivity activity;

    SalaryBackClickListener(MySalaryTreasureActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.openActivity(MainActivity.class);
        this.activity.finish();
    }
}
