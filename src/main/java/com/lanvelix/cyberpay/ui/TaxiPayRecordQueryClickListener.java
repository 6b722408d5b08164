/*
 * Opens TaxiConditionQueryActivity from the taxi record screen with the boolean extra "showday"
 * set to true, using the activity's context as the intent's source.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class TaxiPayRecordQueryClickListener implements View.OnClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordQueryClickListener(TaxiPayRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("showday", true);
        intent.setClass(this.activity.context, TaxiConditionQueryActivity.class);
        this.activity.startActivity(intent);
    }
}
