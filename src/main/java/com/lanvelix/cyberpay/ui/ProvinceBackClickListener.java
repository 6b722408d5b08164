/*
 * Finishes the province selection activity on a back click, setting no result from this listener.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ProvinceBackClickListener implements View.OnClickListener {
	final OnLineOpenAccountSelectProvinceActivity activity;
	
	ProvinceBackClickListener(final OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
