/*
 * Click handler that only finishes SalaryTreasureListActivity, ignores the clicked view and
 * changes no shared flags.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryListExitListener implements View.OnClickListener {

    final SalaryTreasureListActivity activity;

    SalaryListExitListener(SalaryTreasureListActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
