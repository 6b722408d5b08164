package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiConditionQueryClickListener implements View.OnClickListener {
    final TaxiConditionQueryActivity activity;

    TaxiConditionQueryClickListener(TaxiConditionQueryActivity paramTaxiConditionQueryActivity) {
        this.activity = paramTaxiConditionQueryActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Opens TaxiConditionQueryActivity from within TaxiConditionQueryActivity itself, via
        // openActivity.
        this.activity.openActivity(TaxiConditionQueryActivity.class);
    }
}
