package com.lanvelix.cyberpay.ui;

import android.view.View;

// Back button: return to the previous page
final class OpenAccountBackClickListener implements View.OnClickListener {
	
	final OnlineOpenAccountActivity activity;

	OpenAccountBackClickListener(OnlineOpenAccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * When opened from the Salary Treasure flow, switch to the Salary Treasure list page
	 * 
	 */
	public final void onClick(View view) {
		// Only fromTag "06" opens the Salary Treasure list first. Every other caller just gets
		// this page finished.
		if ("06".equals(activity.fromTag)) {
			activity.openActivity(SalaryTreasureListActivity.class);
		}
		activity.finish();
	}
}
