package com.lanvelix.cyberpay.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final BandCardPaySupportBanks banks;

	FinishClickListener(BandCardPaySupportBanks paramBandCardPaySupportBanks) {
		this.banks = paramBandCardPaySupportBanks;
	}

	@Override
	public final void onClick(View paramView) {
		this.banks.finish();
	}
}
