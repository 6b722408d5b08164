package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class TaxiPayRecordQueryClickListener implements View.OnClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordQueryClickListener(TaxiPayRecordActivity paramTaxiPayRecordActivity) {
        this.activity = paramTaxiPayRecordActivity;
    }

    @Override
    public final void onClick(View paramView) {
        Intent localIntent = new Intent();
        // Only this path sets showday to true. The condition button opens the same screen without
        // it.
        localIntent.putExtra("showday", true);
        localIntent.setClass(this.activity.context, TaxiConditionQueryActivity.class);
        this.activity.startActivity(localIntent);
    }
}
