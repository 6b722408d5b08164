/*
 * Refilters the city list as the user types, handing the whole current text to the activity's
 * static filterData from onTextChanged; the before and after callbacks are left empty.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CitySearchTextWatcher implements TextWatcher {
	
	final OnLineOpenAccountSelectCityActivity activity;
	
	CitySearchTextWatcher(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		OnLineOpenAccountSelectCityActivity.filterData(activity, s.toString());
	}

	
	@Override
	public void afterTextChanged(Editable s) {
	}

}
