/*
 * Finishes the city selection activity on a back click and sets no result here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CitySelectBackClickListener implements View.OnClickListener {
	final OnLineOpenAccountSelectCityActivity activity;
	
	CitySelectBackClickListener(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
