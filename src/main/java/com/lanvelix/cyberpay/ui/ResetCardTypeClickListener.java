/*
 * Click listener that calls MainPayActivity.exitPay with an empty string whenever its view is
 * clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ResetCardTypeClickListener implements View.OnClickListener {

	final MainPayActivity activity;
	ResetCardTypeClickListener(MainPayActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		activity.exitPay("");
		  }

}
