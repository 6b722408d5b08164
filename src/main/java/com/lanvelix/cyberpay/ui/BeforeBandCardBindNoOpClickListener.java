/*
 * Holds the BeforeBandCardActivity it was built with, but its onClick body is empty, so clicks
 * have no effect.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BeforeBandCardBindNoOpClickListener implements View.OnClickListener {

	final BeforeBandCardActivity activity;

	BeforeBandCardBindNoOpClickListener(BeforeBandCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
