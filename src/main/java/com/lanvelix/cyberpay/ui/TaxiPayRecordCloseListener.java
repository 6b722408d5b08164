package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiPayRecordCloseListener implements View.OnClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordCloseListener(TaxiPayRecordActivity paramTaxiPayRecordActivity) {
        this.activity = paramTaxiPayRecordActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Finishes the record screen. Nothing is returned to the caller.
        this.activity.finish();
    }
}
