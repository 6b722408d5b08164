package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ResetCardTypeClickListener implements View.OnClickListener {

	final MainPayActivity activity;
	ResetCardTypeClickListener(MainPayActivity paramMainPayActivity) {
		this.activity = paramMainPayActivity;
	}
	@Override
	public final void onClick(View paramView) {
		// Exits payment with an empty code, unlike the "03" used for card-type selection.
		activity.exitPay("");
		  }

}
