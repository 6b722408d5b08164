/*
 * Click handler that finishes SalaryTreasureListActivity, whatever view was clicked, and changes
 * no shared state.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryListDismissListener implements View.OnClickListener {

    final SalaryTreasureListActivity activity;

    SalaryListDismissListener(SalaryTreasureListActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
