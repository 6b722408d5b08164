/*
 * Clears GlobalState.isPurchaseInProgress and then finishes SalaryTreasureDetailActivity, so the
 * flag is false once the screen is closed from this control.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;

class SalaryDetailCloseListener implements View.OnClickListener {

	final SalaryTreasureDetailActivity activity;

	SalaryDetailCloseListener(SalaryTreasureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalState.isPurchaseInProgress = false;
		activity.finish();
	}
}
