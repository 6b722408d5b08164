/*
 * Click handler that only finishes SalaryTreasureListActivity, whatever view was clicked, and
 * changes no shared flags.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryListCloseListener implements View.OnClickListener {

    final SalaryTreasureListActivity activity;

    SalaryListCloseListener(SalaryTreasureListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
