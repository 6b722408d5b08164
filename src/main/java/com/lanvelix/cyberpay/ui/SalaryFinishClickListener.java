/*
 * Finishes the salary treasure activity when clicked, without setting a result; the clicked view
 * is ignored.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SalaryFinishClickListener implements View.OnClickListener {
    final MySalaryTreasureActivity activity;

    SalaryFinishClickListener(MySalaryTreasureActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}
