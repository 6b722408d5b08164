/*
 * Finishes the branch selection activity on a back click; this listener sets no result, unlike the
 * item listener.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BranchBackClickListener implements View.OnClickListener {
	final OnLineOpenAccountSelectBranchActivity activity;
	
	BranchBackClickListener(final OnLineOpenAccountSelectBranchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
