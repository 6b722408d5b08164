package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Click handler with an empty body; clicks cause no action.
 */
final class BeforeBandCardNoOpClickListener2 implements View.OnClickListener {

	final BeforeBandCardActivity activity;

	BeforeBandCardNoOpClickListener2(BeforeBandCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
