/*
 * Opens TaxiConditionQueryActivity from the record screen through openActivity with no extras,
 * unlike TaxiPayRecordQueryClickListener, which sets "showday".
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiPayRecordConditionClickListener implements View.OnClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordConditionClickListener(TaxiPayRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openActivity(TaxiConditionQueryActivity.class);
    }
}
