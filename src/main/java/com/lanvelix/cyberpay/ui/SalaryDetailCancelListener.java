/*
 * Click handler that only finishes SalaryTreasureDetailActivity, whatever view was clicked, and
 * changes no shared flags.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class SalaryDetailCancelListener implements View.OnClickListener {

	final SalaryTreasureDetailActivity activity;

	SalaryDetailCancelListener(SalaryTreasureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
