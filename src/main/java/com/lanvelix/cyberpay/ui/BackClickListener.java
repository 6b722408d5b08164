package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BandCardPaySupportBanks banks;

	BackClickListener(BandCardPaySupportBanks paramBandCardPaySupportBanks) {
		this.banks = paramBandCardPaySupportBanks;
	}

	@Override
	public final void onClick(View paramView) {
		this.banks.finish();
	}
}
