/*
 * On click, closes the salary treasure activity by calling finish; the view argument is not read.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SalaryRateErrorClickListener implements View.OnClickListener {
    final MySalaryTreasureActivity activity;

    SalaryRateErrorClickListener(MySalaryTreasureActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}
