package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiQrcodeCloseListener implements View.OnClickListener {
    final TaxiQrcodeActivity activity;

    TaxiQrcodeCloseListener(TaxiQrcodeActivity paramTaxiQrcodeActivity) {
        this.activity = paramTaxiQrcodeActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
