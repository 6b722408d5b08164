/*
 * Click handler that finishes SalaryTreasureListActivity, ignores the clicked view and leaves
 * GlobalState untouched.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryListBackListener implements View.OnClickListener {

	final SalaryTreasureListActivity activity;

	SalaryListBackListener(SalaryTreasureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
