/*
 * Refilters the province list as the user types, passing the whole current text to the activity's
 * static filterData from onTextChanged; the other callbacks do nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ProvinceSearchTextWatcher implements TextWatcher {
	
	final OnLineOpenAccountSelectProvinceActivity activity;
	
	ProvinceSearchTextWatcher(final OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		OnLineOpenAccountSelectProvinceActivity.filterData(activity, s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
