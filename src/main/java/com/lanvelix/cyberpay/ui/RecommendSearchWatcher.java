/*
 * Refilters the recommend code list with the full field text once each edit has been applied.
 * Unlike the city search watcher, it works in afterTextChanged and leaves the other two callbacks
 * empty.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class RecommendSearchWatcher implements TextWatcher {
	RecommendSearchWatcher(OnLineOpenAccountSelectRecommendActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
		OnLineOpenAccountSelectRecommendActivity.filterCodes(activity, editable.toString());

	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	final OnLineOpenAccountSelectRecommendActivity activity;
}
