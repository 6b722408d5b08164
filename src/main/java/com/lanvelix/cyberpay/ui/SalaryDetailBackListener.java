/*
 * Click handler that finishes SalaryTreasureDetailActivity, ignores the clicked view and leaves
 * GlobalState untouched.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryDetailBackListener implements View.OnClickListener {

	final SalaryTreasureDetailActivity activity;

	SalaryDetailBackListener(SalaryTreasureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
