/*
 * Click handler that only finishes OpenAccountSelectCityActivity and stores no city selection.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CitySelectCloseClickListener implements View.OnClickListener {
	final OpenAccountSelectCityActivity activity;

	CitySelectCloseClickListener(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
