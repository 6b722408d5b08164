/*
 * Click handler that keeps a reference to its BeforeBandCardActivity yet ignores every click it
 * receives.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BeforeBandCardAuthNoOpClickListener implements View.OnClickListener {

	final BeforeBandCardActivity activity;

	BeforeBandCardAuthNoOpClickListener(BeforeBandCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
