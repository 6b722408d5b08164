/*
 * On a click, asks TaxiConditionQueryActivity to open TaxiConditionQueryActivity itself through
 * its openActivity helper; no extras are added here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiConditionQueryClickListener implements View.OnClickListener {
    final TaxiConditionQueryActivity activity;

    TaxiConditionQueryClickListener(TaxiConditionQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openActivity(TaxiConditionQueryActivity.class);
    }
}
