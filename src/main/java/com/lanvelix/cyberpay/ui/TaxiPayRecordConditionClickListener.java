package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiPayRecordConditionClickListener implements View.OnClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordConditionClickListener(TaxiPayRecordActivity paramTaxiPayRecordActivity) {
        this.activity = paramTaxiPayRecordActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Opens the condition screen without extras. Only the query button sets showday.
        this.activity.openActivity(TaxiConditionQueryActivity.class);
    }
}
