/*
 * Click handler that finishes SalaryTreasureDetailActivity, ignores the clicked view and changes
 * no shared state.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryDetailNavListener implements View.OnClickListener{

	final SalaryTreasureDetailActivity activity;
	
	SalaryDetailNavListener(SalaryTreasureDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
