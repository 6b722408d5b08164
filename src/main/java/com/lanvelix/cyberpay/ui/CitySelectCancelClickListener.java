/*
 * Finishes the city selection activity on a cancel click, the same as the back listener, with no
 * result set here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CitySelectCancelClickListener implements View.OnClickListener {
	
	final OnLineOpenAccountSelectCityActivity activity;
	
	CitySelectCancelClickListener(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
