/*
 * Finishes OnLineOpenAccountSelectProvinceActivity on click and stores nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

// Close button: leave the province selection page
final class ProvinceCloseClickListener implements View.OnClickListener {
	final OnLineOpenAccountSelectProvinceActivity activity;

	ProvinceCloseClickListener(OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
