/*
 * Closes the salary treasure screen by finishing its activity on any click; the clicked view is
 * not used.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final MySalaryTreasureActivity activity;

    CloseClickListener(MySalaryTreasureActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}
