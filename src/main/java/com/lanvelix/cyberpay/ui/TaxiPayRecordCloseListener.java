/*
 * Closes the taxi payment record screen by finishing its activity when the bound view is clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiPayRecordCloseListener implements View.OnClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordCloseListener(TaxiPayRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
