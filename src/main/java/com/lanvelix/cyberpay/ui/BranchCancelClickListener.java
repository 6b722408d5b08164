/*
 * Finishes the branch selection activity on a cancel click, the same as the back listener, and
 * sets no result here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BranchCancelClickListener implements View.OnClickListener {
	
	final OnLineOpenAccountSelectBranchActivity activity;
	BranchCancelClickListener(final OnLineOpenAccountSelectBranchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
