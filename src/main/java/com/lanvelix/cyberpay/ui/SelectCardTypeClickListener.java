/*
 * Click listener that calls MainPayActivity.exitPay with "03" whenever its view is clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SelectCardTypeClickListener implements View.OnClickListener {

	final MainPayActivity activity;
	SelectCardTypeClickListener(MainPayActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onClick(View view) {
		activity.exitPay("03");
	}
}
