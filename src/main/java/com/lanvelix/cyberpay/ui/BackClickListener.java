/*
 * Click handler that closes the BandCardPaySupportBanks screen by calling finish, without setting
 * a result.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BandCardPaySupportBanks banks;

	BackClickListener(BandCardPaySupportBanks banks) {
		this.banks = banks;
	}

	@Override
	public final void onClick(View view) {
		this.banks.finish();
	}
}
