/*
 * Refilters the branch list each time the search text changes, passing the whole current text to
 * the activity's static filterBranches once the edit is complete; the other two callbacks do
 * nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class BranchSearchTextWatcher implements TextWatcher {
	
	final OnLineOpenAccountSelectBranchActivity activity;
	
	BranchSearchTextWatcher(final OnLineOpenAccountSelectBranchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		OnLineOpenAccountSelectBranchActivity.filterBranches(activity, s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
