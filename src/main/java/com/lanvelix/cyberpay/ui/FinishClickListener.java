/*
 * Click handler that finishes the BandCardPaySupportBanks screen it was built with, returning no
 * result.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final BandCardPaySupportBanks banks;

	FinishClickListener(BandCardPaySupportBanks banks) {
		this.banks = banks;
	}

	@Override
	public final void onClick(View view) {
		this.banks.finish();
	}
}
