/*
 * Reruns the city filter of OpenAccountSelectCityActivity with the whole current search text on
 * every edit. Only onTextChanged does any work; the other two callbacks are empty.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

// Filters the city list as the search text changes
final class CitySearchWatcher implements TextWatcher {
	final OpenAccountSelectCityActivity activity;

	CitySearchWatcher(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		OpenAccountSelectCityActivity.filterCities(activity, charsequence.toString());
	}
}
